/*
 * Runs VideoCapture2Android's still-picture state machine from camera2 capture results. Partial
 * and complete results both go through one method that reads capture.mState with the autofocus and
 * auto-exposure states. That method advances the shared state and calls captureStillPicture or
 * runPrecaptureSequence.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

class PictureCaptureCallback extends CameraCaptureSession.CaptureCallback {

    final VideoCapture2Android capture;

    PictureCaptureCallback(VideoCapture2Android capture) {
        this.capture = capture;
    }

    // States: 0 preview, 1 waiting lock, 2 waiting precapture, 3 waiting non-precapture, 4 picture taken
    private void processCaptureResult(CaptureResult result) {
        switch (capture.mState) {
            case 0: {
                break;
            }
            case 1: {
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                // A device that reports no autofocus state is treated as ready and shoots at once.
                if (afState == null) {
                    capture.captureStillPicture();
                } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState ||
                        CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                    // Once focus is locked, whether focused or not, exposure decides: a converged
                    // or unreported AE state takes the picture, and any other starts the
                    // precapture sequence.
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        // Setting 4 before capturing means later results match no case in the
                        // switch and do nothing.
                        capture.mState = 4;
                        capture.captureStillPicture();
                    } else {
                        capture.runPrecaptureSequence();
                    }
                }
                // Any other AF state, such as still scanning, leaves mState at 1 so the next
                // result is checked again.
                break;
            }
            case 2: {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // The machine waits for precapture to begin: an AE state of PRECAPTURE,
                // FLASH_REQUIRED or none moves it to 3.
                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                    capture.mState = 3;
                }
                break;
            }
            case 3: {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // The machine waits for precapture to end: after PRECAPTURE, a CONVERGED result
                // sets 4 and captures, as does any missing AE state.
                if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    capture.mState = 4;
                    capture.captureStillPicture();
                }
                break;
            }
        }
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        // Partial results are processed too, so the state can advance before a frame's full result
        // arrives.
        processCaptureResult(partialResult);
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        processCaptureResult(result);
    }

}
