/*
 * Turns the room's answer-racer end events into ResponderWindow status changes on the main thread.
 * A revoked race sends the window back to TO_PUBLISH. A finished race shows PUBLISHED with the
 * winner's name, or with an empty name when there is no winner. setRouter must be called before
 * subscribe, because subscribe reads the router.
 */
package com.baijiayun.groupclassui.window.toolbox.responder;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPUserModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ResponderPresenter implements BasePresenter {

    private ResponderWindow responderWindow;
    private IRouter router;
    private CompositeDisposable disposables;

    public ResponderPresenter(ResponderWindow responderWindow) {
        this.responderWindow = responderWindow;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void destroy() {
        responderWindow = null;
        // Disposing stops further events, which would otherwise call changeStatus on the now-null
        // window.
        disposables.dispose();
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
        disposables.add(router.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerEnd().observeOn(AndroidSchedulers.mainThread()).subscribe(answerRacerEndModel -> {
            // An empty winner string makes ResponderWindow show its nobody-answered text instead
            // of a name.
            if (answerRacerEndModel.isRevoke) {
                responderWindow.changeStatus(ResponderWindow.ResponderStatus.TO_PUBLISH, "");
            } else {
                LPUserModel winnerModel = answerRacerEndModel.winner;
                if (winnerModel != null) {
                    responderWindow.changeStatus(ResponderWindow.ResponderStatus.PUBLISHED, winnerModel.getName());
                } else {
                    responderWindow.changeStatus(ResponderWindow.ResponderStatus.PUBLISHED, "");
                }
            }
        }));
    }

}
