/*
 * Static helpers for the RTC stack: thread info for logs, a 1 to 6 quality score from a loss rate,
 * two-decimal rounding, and SDP text edits. The SDP helpers split the description on CRLF, change
 * lines and rejoin them. preferCodec reorders payload types on one m-line, setStartBitrate extends
 * or adds a codec's fmtp line, and the simulcast helper adds layer SSRCs for the first video SSRC.
 * preferCodec and setStartBitrate return the input unchanged when the codec or m-line is absent.
 */
package com.baijiayun.bjyrtcsdk.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.SessionDescription;

public class Util {
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";

    public static String getThreadInfo() {
        // Formats the current thread for log lines, e.g. "@[name=main, id=1]".
        Thread t = Thread.currentThread();
        return "@[name=" + t.getName() + ", id=" + t.getId() + "]";
    }

    /** Network quality from a loss rate: 1 excellent ... 6 down. */
    public static int getNetFromLost(double lostRate) {
        // Example: 0.03 fails the first test and passes the second, giving 2; a NaN rate fails
        // every comparison and gives 6.
        if (lostRate < 0.01) return 1;
        if (lostRate < 0.05) return 2;
        if (lostRate < 0.10) return 3;
        if (lostRate < 0.20) return 4;
        if (lostRate < 0.40) return 5;
        return 6;
    }

    /** Rounded to two decimals, half up. */
    public static double Decimal2(double value) {
        // NaN and the infinities give 0 because BigDecimal can't represent them and its
        // constructor would throw.
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0;
        // new BigDecimal(double) takes the exact binary value, so 2.675, which is stored just
        // below that, rounds to 2.67 rather than 2.68.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        final String mediaDescription = isAudio ? "m=audio " : "m=video ";
        // Only the first matching m-line is returned, so with several audio or video sections only
        // the first one is reordered.
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) return i;
        }
        return -1;
    }

    private static String joinString(Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        StringBuilder buffer = new StringBuilder();
        for (CharSequence part : s) {
            if (buffer.length() > 0) buffer.append(delimiter);
            buffer.append(part);
        }
        // With delimiterAtEnd, one more delimiter follows the last part, which restores the CRLF
        // that the split removed from the final line.
        if (delimiterAtEnd) buffer.append(delimiter);
        return buffer.toString();
    }

    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        // An m-line has media, port and protocol before its payload types; with nothing after them
        // there is nothing to reorder, and null tells the caller to keep the SDP.
        if (origLineParts.size() <= 3) return null;
        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes = new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with preferred [98] becomes "m=video 9
        // UDP/TLS/RTP/SAVPF 98 96 97".
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        final List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false);
    }

    /** Puts the codec's payload types first on the audio or video m-line. */
    public static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        final String[] lines = sdpDescription.split("\r\n");
        final int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) return sdpDescription;
        final List<String> codecPayloadTypes = new ArrayList<>();
        // Matches lines such as "a=rtpmap:96 VP8/90000" and captures the payload type; every match
        // in the whole SDP is collected, so a codec with several payload types moves them all to
        // the front in SDP order.
        final Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        for (String line : lines) {
            Matcher codecMatcher = codecPattern.matcher(line);
            if (codecMatcher.matches()) codecPayloadTypes.add(codecMatcher.group(1));
        }
        if (codecPayloadTypes.isEmpty()) return sdpDescription;
        final String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) return sdpDescription;
        lines[mLineIndex] = newMLine;
        // Every line, the last included, gets its CRLF back.
        return joinString(Arrays.asList(lines), "\r\n", true);
    }

    /** Adds the codec's start bitrate (video, kbps) or maximum average bitrate (audio) to its fmtp line. */
    public static String setStartBitrate(String codec, boolean isVideoCodec, String sdpDescription, int bitrateKbps) {
        String[] lines = sdpDescription.split("\r\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpMap = null;
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                // Only the first rtpmap match counts, so only one payload type receives the
                // parameter.
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) return sdpDescription;
        // Video takes kbps as given; the audio parameter is in bits per second, so 32 kbps becomes
        // 32000.
        String param = isVideoCodec ? VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps
                : AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrateKbps * 1000);
        // An fmtp line counts only if its first parameter is name=number, as in "a=fmtp:111
        // minptime=10;useinbandfec=1"; the new parameter is appended after "; ".
        codecPattern = Pattern.compile("^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$");
        for (int i = 0; i < lines.length; i++) {
            if (codecPattern.matcher(lines[i]).matches()) {
                lines[i] += "; " + param;
                sdpFormatUpdated = true;
                break;
            }
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            newSdpDescription.append(lines[i]).append("\r\n");
            // With no such fmtp line, a new one follows the rtpmap line: "a=rtpmap:96 VP8/90000"
            // is followed by "a=fmtp:96 x-google-start-bitrate=800" when 800 is passed.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                newSdpDescription.append("a=fmtp:").append(codecRtpMap).append(' ').append(param).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    /**
     * Three simulcast layers: the video SSRC gets two more SSRCs with the same msid and an
     * "a=ssrc-group:SIM" line listing all three.
     */
    public static String simulcastDescriptionForDescription(SessionDescription description) {
        String[] lines = description.description.split("\r\n");
        // Only the first "a=ssrc:N msid:..." line inside an m=video section is expanded; all other
        // lines are copied as they are.
        Pattern ssrcMsid = Pattern.compile("^a=ssrc:(\\d+) msid:(.+)$");
        StringBuilder out = new StringBuilder();
        boolean inVideo = false;
        boolean done = false;
        for (String line : lines) {
            // The flag changes at every m-line, so ssrc lines in an audio section are never
            // matched, even after a video section.
            if (line.startsWith("m=")) inVideo = line.startsWith("m=video");
            out.append(line).append("\r\n");
            Matcher m = ssrcMsid.matcher(line);
            if (inVideo && !done && m.matches()) {
                long ssrc = Long.parseLong(m.group(1));
                // Example: SSRC 1000 gives layers 1001000 and 2001000, written right after the
                // matched line with the same msid.
                long s2 = ssrc + 1000000, s3 = ssrc + 2000000;
                out.append("a=ssrc:").append(s2).append(" msid:").append(m.group(2)).append("\r\n");
                out.append("a=ssrc:").append(s3).append(" msid:").append(m.group(2)).append("\r\n");
                // The SIM group lists the original SSRC first, then the two added ones, from
                // lowest to highest layer.
                out.append("a=ssrc-group:SIM ").append(ssrc).append(' ').append(s2).append(' ').append(s3).append("\r\n");
                done = true;
            }
        }
        return out.toString();
    }
}
