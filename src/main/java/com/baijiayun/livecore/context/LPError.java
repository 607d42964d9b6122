/*
 * Holds one SDK error: a numeric code, a message, and optionally the Throwable behind it and an
 * audition end link. It also defines a table of negative int codes and static factories. Codes are
 * stored as long while the constants are int, so every constant widens without loss.
 * getNewError(Throwable) keeps an ErrorCodeException's own code and message and turns any other
 * throwable into CODE_ERROR_HTTP. The other factories only forward to the matching constructor.
 */
package com.baijiayun.livecore.context;

public class LPError {

    public static final int	CODE_ERROR_NETWORK_FAILURE                	= -1;
    public static final int	CODE_ERROR_NETWORK_MOBILE                 	= -2;
    public static final int	CODE_ERROR_NETWORK_WIFI                   	= -3;
    public static final int	CODE_ERROR_HTTP                           	= -4;
    public static final int	CODE_ERROR_JSON_PARSE_FAIL                	= -5;
    public static final int	CODE_ERROR_INVALID_PARAMS                 	= -6;
    public static final int	CODE_ERROR_ROOMSERVER_FAILED              	= -7;
    public static final int	CODE_ERROR_OPEN_AUDIO_RECORD_FAILED       	= -8;
    public static final int	CODE_ERROR_OPEN_AUDIO_CAMERA_FAILED       	= -9;
    public static final int	CODE_ERROR_MAX_STUDENT                    	= -10;
    public static final int	CODE_ERROR_ROOMSERVER_LOSE_CONNECTION     	= -11;
    public static final int	CODE_ERROR_LOGIN_CONFLICT                 	= -12;
    public static final int	CODE_ERROR_PERMISSION_DENY                	= -13;
    /**
     * Named as a success yet numbered in the same negative run, so a negative code alone does not
     * mean failure.
     */
    public static final int	CODE_RECONNECT_SUCCESS                    	= -14;
    public static final int	CODE_ERROR_STATUS_ERROR                   	= -15;
    public static final int CODE_ERROR_MEDIA_SERVER_CONNECT_FAILED    	= -16;
    public static final int CODE_ERROR_MEDIA_PLAY_FAILED	  		   	= -17;
    public static final int CODE_ERROR_CHATSERVER_LOSE_CONNECTION      	= -18;
    public static final int CODE_ERROR_MESSAGE_SEND_FORBID          	= -19;
    public static final int CODE_ERROR_VIDEO_PLAY_EXCEED				= -20;
    public static final int CODE_ERROR_LOGIN_KICK_OUT					= -21;
    public static final int CODE_ERROR_FORBID_RAISE_HAND                = -22;
    public static final int CODE_ERROR_NEW_SMALL_COURSE                	= -23;
    public static final int CODE_ERROR_ENTER_ROOM_FORBIDDEN             = -24;
    public static final int CODE_ERROR_INVALID_SIGNAL_KEY             	= -25;
    public static final int CODE_ERROR_INVALID_SIGNAL_VALUE            	= -26;
    public static final int CODE_ERROR_SIGNAL_FREQUENCY_TOO_HIGH       	= -27;
    public static final int CODE_ERROR_INVALID_USER_ROLE               	= -28;
    public static final int CODE_ERROR_INVALID_ARGUMENT					= -29;
    /**
     * The table skips -30, so the codes are not contiguous; do not derive a code from a position
     * or a count.
     */
    public static final int CODE_ERROR_FORBID_AUDIO_DISABLE				= -31;
    public static final int CODE_ERROR_MIC_OPEN_FORBID                 	= -32;
    /**
     * -33 and -34 are named as warnings, not errors, although they share this table and the
     * LPError carrier.
     */
    public static final int CODE_WARNING_PLAYER_LAG                    	= -33;
    public static final int CODE_WARNING_PLAYER_MEDIA_SUBSCRIBE_TIME_OUT = -34;
    public static final int CODE_ERROR_WEBRTC_SERVER_DISCONNECTED       = -35;
    public static final int CODE_ERROR_QUESTION_SEND_FORBID             = -36;
    public static final int CODE_ERROR_OUTOF_VIDEO_RESOLUTION_LOW       = -37;
    public static final int CODE_ERROR_OUTOF_VIDEO_RESOLUTION_HIGH      = -38;
    public static final int CODE_ERROR_LOGIN_UNIQUE_CONFLICT            = -39;
    public static final int CODE_ERROR_LOGIN_AUDITION            = -40; // 试听场次

    /* 与错误码对应的描述信息 */
    private String message;

    /* 异常信息，当原始错误为异常类型时 */
    private Throwable exception;

    /* 错误码 */
    private long code;

    /**
     * Set only by the four-argument constructor or setAuditionEndLink; the other constructors
     * leave it null.
     */
    private String auditionEndLink;

    /**
     * Same as new LPError(code), so the message is the empty string, not null.
     */
    public static LPError getNewError(long code){
        return new LPError(code);
    }

    public String getAuditionEndLink() {
        return auditionEndLink;
    }

    public long getCode() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public void setAuditionEndLink(String auditionEndLink) {
        this.auditionEndLink = auditionEndLink;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Uses an empty message so getMessage returns a non-null string for an error built from a code
     * alone.
     */
    public LPError(long code) {
        this.code = code;
        this.message = "";
    }

    /**
     * The message is stored as given, so passing null makes getMessage return null.
     */
    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message comes from exception.getMessage(), which may be null; a null exception throws
     * NullPointerException on this line.
     */
    public LPError(long code, Throwable exception) {
        this.code = code;
        this.exception = exception;
        this.message = exception.getMessage();
    }

    public LPError(long code, String message, String auditionEndLink) {
        this.code = code;
        this.message = message;
        this.auditionEndLink = auditionEndLink;
    }

    public static LPError getNewError(long code, String message){
        return new LPError(code, message);
    }

    /**
     * Example: an ErrorCodeException with error code -12 gives code -12, its own message and the
     * exception attached. An IOException gives CODE_ERROR_HTTP (-4) with the IOException's
     * message. A null throwable fails the instanceof check and then throws NullPointerException in
     * the (code, Throwable) constructor.
     */
    public static LPError getNewError(Throwable throwable){
        if (throwable instanceof ErrorCodeException) {
            ErrorCodeException exception = (ErrorCodeException) throwable;
            // The (code, message) constructor leaves exception null, so the next line attaches the
            // throwable separately to keep it retrievable.
            LPError error = new LPError(exception.getErrorCode(), exception.getMessage());
            error.setException(throwable);
            return error;
        }
        return new LPError(LPError.CODE_ERROR_HTTP, throwable);
    }

    /**
     * The int code widens to long in the constructor; a long code has to go through the
     * constructor directly.
     */
    public static LPError getNewError(int code, Throwable throwable) {
        return new LPError(code, throwable);
    }

    public static LPError getNewError(int code, String message, String auditionEndLink) {
        return new LPError(code, message, auditionEndLink);
    }
}
