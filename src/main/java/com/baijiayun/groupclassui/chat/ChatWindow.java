/*
 * Shows a classroom chat panel: a message list, a text box, and buttons for emoji and image
 * sending. When onCreateView inflates the layout, initView creates and subscribes the
 * ChatPresenter, finds the views and then wires the listeners. The presenter holds the message
 * list and calls back through the IChatContract.View notify methods, and those calls are moved
 * onto the main thread before the adapter is touched. MessageAdapter reads each row from the
 * presenter and picks one of six row layouts: text, emoji or image, each for the user's own
 * messages or for others'. Images are sized with ChatImageUtil and loaded with Glide.
 */
package com.baijiayun.groupclassui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.emoji.EmojiFragment;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.groupclassui.util.ChatImageUtil;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.LinearLayoutWrapManager;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.widget.ChatMessageView;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Students see sending disabled while chat is forbidden, while teachers and assistants get a
 * checkbox that forbids chat for everyone.
 */
public class ChatWindow extends BaseWindow implements IChatContract.View {

    private RecyclerView chatRv;
    /**
     * Set in onCreateView and cleared in onDestroy. After that, onBindViewHolder returns early
     * because this is null.
     */
    Context context;
    ChatPresenter chatPresenter;
    private EditText msgSendEt;
    /**
     * 发送文字或选择图片
     */
    ImageView msgSendIv;
    /**
     * 表情弹窗
     */
    EmojiFragment emojiFragment;
    private ImageView emojiSendIv;

    private MessageAdapter messageAdapter;
    private FrameLayout emojiContainer;
    /**
     * 输入的类型
     */
    int inputType = INPUT_TYPE_IMAGE;
    private static final int INPUT_TYPE_IMAGE = 0;
    private static final int INPUT_TYPE_TEXT = 1;
    /**
     * 表情图片宽高
     */
    private int emojiSize;
    private TextView chatUserCountTv;
    private CheckBox forbiddenCheckBox;
    private ImageView closeIv;
    TextView newMessageTv;
    private IChatMessageCallback callback;

    /**
     * When true, text, image and emoji rows have their bubble background removed instead of given
     * one.
     */
    private boolean isHideBubbleBg = false;

    public ChatWindow(Context context) {
        super(context);
        // The host Context must implement IChatMessageCallback, or this cast throws
        // ClassCastException. The callback is later used to show full-size images.
        this.callback = (IChatMessageCallback) context;
        // chatPresenter is only assigned in initView, which onCreateView reaches, so that path
        // must have run before this call or it throws.
        notifyForbidStatus(chatPresenter.getForbidAllChatStatus());
    }


    private void initListener() {
        // Toggling the checkbox asks the presenter to forbid or allow chat for the whole room.
        forbiddenCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> chatPresenter.forbidChat(isChecked));
        msgSendEt.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Send action sends the raw text without the blank check used by the
            // send button, then clears the box and hides the keyboard.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                chatPresenter.sendTextMessage(msgSendEt.getText().toString());
                msgSendEt.getText().clear();
                Utils.hideSoftInput(msgSendEt, context);
                return true;
            }
            return false;
        });

        msgSendEt.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is only asked to show when the input method manager is not already
            // active. Tapping the field also closes any open emoji panel.
            if (imm != null && !imm.isActive()) {
                imm.showSoftInput(msgSendEt, InputMethodManager.SHOW_IMPLICIT);
            }
            removeEmojiFragment();
        });

        msgSendEt.addTextChangedListener(new ChatTextWatcher(this));
        // Limits the field to 140 chars; see MaxLengthInputFilter for how overflowing input is
        // cut.
        msgSendEt.setFilters(new InputFilter[]{new MaxLengthInputFilter(140)});
        msgSendIv.setOnClickListener(v -> {
            if (inputType == INPUT_TYPE_TEXT) {
                // Input that is only whitespace is not sent, but the box is still cleared.
                if (!TextUtils.isEmpty(msgSendEt.getText().toString().trim())) {
                    chatPresenter.sendTextMessage(msgSendEt.getText().toString());
                }
                msgSendEt.getText().clear();
            } else {
                // context is null after onDestroy, and the picker needs it.
                if (context == null) return;
                ThemeConfig.Builder builder = new ThemeConfig.Builder();
                int color = ContextCompat.getColor(context, com.baijiayun.groupclassui.R.color.live_blue);
                builder.setMainElementsColor(color);
                // Opens a single-image album picker with free cropping, themed with the live_blue
                // color. ImageSelectCallback receives the chosen image.
                BJCommonImageCropHelper.openImageSingleAblum(context, BJCommonImageCropHelper.PhotoCropType.Free,
                        builder.build(), new ImageSelectCallback(this));
            }
            Utils.hideSoftInput(msgSendEt, context);
        });

        emojiSendIv.setOnClickListener(v -> {
            Utils.hideSoftInput(msgSendEt, context);
            // Waits 100 ms after hiding the keyboard before showing the panel. Each tap creates
            // and adds a new EmojiFragment into the container.
            emojiContainer.postDelayed(() -> {
                emojiContainer.setVisibility(View.VISIBLE);
                emojiSendIv.setSelected(true);
                emojiFragment = EmojiFragment.newInstance();
                emojiFragment.setRouter(iRouter);
                emojiFragment.setCallBack(lpIdModel -> {
                    // The emoji key is wrapped in square brackets before sending, so key "smile"
                    // is sent as "[smile]". The panel closes after one pick.
                    chatPresenter.sendEmojiMessage("[" + lpIdModel.getKey() + "]");
                    removeEmojiFragment();
                });
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.add(com.baijiayun.groupclassui.R.id.dialog_message_send_emoji, emojiFragment);
                transaction.commitAllowingStateLoss();
            }, 100);

        });

        closeIv.setOnClickListener(v -> chatPresenter.closeChatWindow());

        newMessageTv.setOnClickListener(v -> {
            // Scrolls toward the end of the list and lets the user jump to unseen messages.
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        });

        chatRv.addOnScrollListener(new ChatScrollListener(this));
    }

    private void initView(final Context context, View view) {
        // Emoji rows are drawn at 32 dp square, converted with the screen density; at density 2.0
        // this gives 64 px.
        emojiSize = (int) (DisplayUtils.getScreenDensity(context) * 32f);

        chatUserCountTv = (TextView) view.findViewById(R.id.chat_user_count_tv);
        chatRv = (RecyclerView) view.findViewById(R.id.chat_rv);
        forbiddenCheckBox = (CheckBox) view.findViewById(R.id.chat_forbidden_cb);
        msgSendEt = (EditText) view.findViewById(R.id.chat_editText);
        msgSendIv = (ImageView) view.findViewById(R.id.text_send_iv);
        emojiSendIv = (ImageView) view.findViewById(R.id.dialog_message_emoji);
        emojiContainer = (FrameLayout) view.findViewById(R.id.dialog_message_send_emoji);
        newMessageTv = (TextView) view.findViewById(R.id.new_message_tips_tv);
        messageAdapter = new MessageAdapter();

        // View types 0 and 1 (text rows) keep no spare views in the pool, so a text row that
        // leaves the screen is inflated again rather than reused. This matters because
        // onBindViewHolder only sets a text bubble background when the view has none yet.
        chatRv.getRecycledViewPool().setMaxRecycledViews(0, 0);
        chatRv.getRecycledViewPool().setMaxRecycledViews(1, 0);
        chatRv.setLayoutManager(new LinearLayoutWrapManager(context));
        chatRv.setAdapter(messageAdapter);

        // The presenter is created and subscribed before the online count and forbid status are
        // read from it, and before any adapter call needs getMessageCount.
        chatPresenter = new ChatPresenter(this);
        chatPresenter.setRouter(iRouter);
        chatPresenter.subscribe();

        chatUserCountTv.setText(context.getString(R.string.chat_user_count, chatPresenter.getOnlineUserCount()));
        chatRv.smoothScrollToPosition(messageAdapter.getItemCount());

        // closeIv is found here, after the presenter setup, but before initListener, which needs
        // every view field to be non-null.
        closeIv = (ImageView) view.findViewById(R.id.chat_close_iv);

        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            forbiddenCheckBox.setVisibility(View.GONE);
        } else {
            forbiddenCheckBox.setChecked(chatPresenter.getForbidAllChatStatus());
        }

        // Must run last, because the listeners use chatPresenter, messageAdapter and all the views
        // found above.
        initListener();
    }

    //判断是否是接收的消息是否可见且聊天位于底部
    private boolean isChatRVAtBottom() {
        // This is called right after notifyItemInserted, so the list already holds the new item at
        // totalCount - 1. The view counts as at the bottom when the last visible row is the one
        // just before it and the list is not scrolling. For example, with 10 items after
        // insertion, a last visible position of 8 and scroll state 0 gives true.
        LinearLayoutManager linearLayoutManager =
                ((LinearLayoutManager) chatRv.getLayoutManager());
        int lastVisibleItemPos =
                linearLayoutManager.findLastVisibleItemPosition();
        int visibleCount =
                linearLayoutManager.getChildCount();
        int totalCount =
                linearLayoutManager.getItemCount();
        int scrollState = chatRv.getScrollState();

        // With no children laid out yet, for example an empty list, the view is treated as at the
        // bottom.
        if (visibleCount == 0) {
            return true;
        }

        if (visibleCount > 0 &&
                lastVisibleItemPos == totalCount - 2 &&
                scrollState == 0/*SCROLL_STATE_IDLE*/) {
            return true;
        }
        return false;
    }

    private void onMessageArrived(int position, boolean refresh) {
        messageAdapter.notifyItemInserted(position);
        // If the user has scrolled up and this is not a refresh, the "new message" tip is shown
        // and the position is kept. Otherwise the tip is hidden and the list follows the new
        // message.
        if (!isChatRVAtBottom() && !refresh) {
            newMessageTv.setVisibility(View.VISIBLE);
        } else {
            newMessageTv.setVisibility(View.GONE);
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    private void onTranslateMessageArrived(int position) {
        messageAdapter.notifyItemChanged(position);
    }

    /**
     * 移除表情容器
     */
    private void removeEmojiFragment() {
        // This does nothing until the emoji button has created a fragment at least once. The
        // fragment reference is kept after it is removed.
        if (emojiFragment != null) {
            emojiContainer.setVisibility(View.GONE);
            emojiSendIv.setSelected(false);
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.remove(emojiFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void notifyForbidStatus(boolean isForbid) {
        // This only changes the UI for students. TYPE_NULL stops typing, and the send and emoji
        // buttons stop taking clicks while chat is forbidden.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            msgSendEt.setInputType(isForbid ? InputType.TYPE_NULL : InputType.TYPE_CLASS_TEXT);
            msgSendEt.setHint(isForbid ? context.getString(R.string.already_forbid_chat)
                    : context.getString(R.string.chat_enter_editText_hint));
            emojiSendIv.setClickable(!isForbid);
            msgSendIv.setClickable(!isForbid);
            // The checkbox text comes from the presenter's room-wide status, not from the isForbid
            // argument.
            forbiddenCheckBox.setText(chatPresenter.getForbidAllChatStatus()
                    ? context.getString(R.string.already_forbid_chat)
                    : context.getString(R.string.chat_forbidden));
        }
    }

    @Override
    public void notifyMessageDataSetChange() {
        // The presenter may call these notify methods from a background thread. Off the main
        // thread, the work is posted with runOnUiThread only when context is an AppCompatActivity;
        // otherwise nothing happens.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (this.context instanceof AppCompatActivity) {
                ((AppCompatActivity) this.context).runOnUiThread(() -> {
                    messageAdapter.notifyDataSetChanged();
                    chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
                });
            }
        } else {
            messageAdapter.notifyDataSetChanged();
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    @Override
    public void notifyMessageItemInsert(int position, boolean refresh) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (this.context instanceof AppCompatActivity) {
                ((AppCompatActivity) this.context).runOnUiThread(() -> onMessageArrived(position, refresh));
            }
        } else {
            onMessageArrived(position, refresh);
        }
    }

    @Override
    public void notifyOnlineUserCountChange() {
        // This sets the TextView directly with no thread check, so the caller must be on the main
        // thread.
        chatUserCountTv.setText(context.getString(R.string.chat_user_count, chatPresenter.getOnlineUserCount()));
    }

    /**
     * 对原始消息进行翻译
     *
     * @param model 添加翻译内容
     */
    @Override
    public void notifyTranslateMessage(LPMessageTranslateModel model) {
        // The presenter merges the translation into its list and returns the row index. This
        // happens on the calling thread, before the UI refresh of that one row is posted.
        int messagePosition = chatPresenter.translateMessage(model);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (this.context instanceof AppCompatActivity) {
                ((AppCompatActivity) this.context).runOnUiThread(() -> onTranslateMessageArrived(messagePosition));
            }
        } else {
            onTranslateMessageArrived(messagePosition);
        }

    }

    @Override
    protected View onCreateView(Context context) {
        // Stored before initView because initView and the listeners it installs read the context
        // field.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_layout, null);
        initView(context, view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin equals the navigation bar height, so the panel sits above the system
        // bar. This cast needs an AppCompatActivity host.
        layoutParams.bottomMargin = DisplayUtils.getNavigationBarHeight((AppCompatActivity) context);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed first. Clearing context and callback then makes later binds
        // return early.
        chatPresenter.destroy();
        callback = null;
        context = null;
    }

    /**
     * Gets rows from the presenter by position, so its count and items always follow the
     * presenter's current list.
     */
    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.BaseViewHolder2> {

        class BaseViewHolder2 extends RecyclerView.ViewHolder {
            TextView timeTv;
            TextView userTv;

            BaseViewHolder2(@NonNull View itemView) {
                super(itemView);
                timeTv = (TextView) itemView.findViewById(R.id.chat_time_tv);
                userTv = (TextView) itemView.findViewById(R.id.chat_user_tv);
            }
        }

        class TextViewHolder extends BaseViewHolder2 {
            ChatMessageView messageView;

            TextViewHolder(@NonNull View itemView) {
                super(itemView);
                messageView = (ChatMessageView) itemView.findViewById(R.id.chat_message_view);
            }
        }

        class ImageViewHolder extends BaseViewHolder2 {
            ImageView imageIv;
            TextView exclamationTv;

            ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                imageIv = (ImageView) itemView.findViewById(R.id.img_msg_iv);
                exclamationTv = (TextView) itemView.findViewById(R.id.item_chat_image_exclamation);
            }
        }

        class EmojiViewHolder extends BaseViewHolder2 {
            ImageView emojiIv;

            EmojiViewHolder(@NonNull View itemView) {
                super(itemView);
                emojiIv = (ImageView) itemView.findViewById(R.id.item_chat_emoji);
            }
        }

        @NonNull
        @Override
        public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type numbers match getItemViewType: 0/1 are text, 2/3 emoji and 4/5 image, with even
            // numbers for the user's own messages and odd numbers for others'.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_msg_myself, parent, false);
                return new TextViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_msg_others, parent, false);
                return new TextViewHolder(view);
            } else if (viewType == 4) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img_msg_myself, parent, false);
                return new ImageViewHolder(view);
            } else if (viewType == 5) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img_msg_others, parent, false);
                return new ImageViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_emoji_myself, parent, false);
                return new EmojiViewHolder(view);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_emoji_others, parent, false);
                return new EmojiViewHolder(view);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
            IMessageModel msg = chatPresenter.getMessage(position);
            if (context == null || msg == null)
                return;
            // Message times show as 24-hour hours and minutes in the device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

            holder.userTv.setText(msg.getFrom().getName());
            holder.timeTv.setText(dateFormat.format(msg.getTime()));

            if (holder instanceof TextViewHolder) {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.messageView.setMessage(msg.getContent());
                textViewHolder.messageView.enableTranslation(iRouter.getLiveRoom().getPartnerConfig().isEnableChatTranslation());
                // Runs when the user asks to translate this text row.
                textViewHolder.messageView.setOnProgressListener(() -> {
                    String messageContent = textViewHolder.messageView.getMessage();
                    String from;
                    String to;
                    //判断是否包含中文来确认来源和目标语言
                    Pattern p = Pattern.compile("[\\u4E00-\\u9FBF]+");
                    // If the text has any character in the CJK range it is translated from zh to
                    // en; otherwise from en to zh. "你好" becomes zh→en, and "hello" becomes en→zh.
                    boolean hasChinese = p.matcher(messageContent).find();
                    if (hasChinese) {
                        from = "zh";
                        to = "en";
                    } else {
                        from = "en";
                        to = "zh";
                    }
                    // The message is identified by the sender's user id combined with the message
                    // time in milliseconds. The same combination identifies the translation reply
                    // later.
                    chatPresenter.sendTranslateMessage(messageContent,
                            msg.getFrom().getUserId() + msg.getTime().getTime(),
                            String.valueOf(iRouter.getLiveRoom().getRoomId()),
                            iRouter.getLiveRoom().getCurrentUser().getUserId(),
                            from, to);
                });

                // Only the user's own bubble as teacher or assistant gets the teacher text color.
                // Every other bubble uses the normal chat text color.
                int bubbleBgId = getBubbleBackground(msg);
                if (bubbleBgId == com.baijiayun.groupclassui.R.drawable.chat_myself_teacher_bg) {
                    textViewHolder.messageView.setMessageColor(context.getResources().getColor(com.baijiayun.groupclassui.R.color.chat_teacher_text_color));
                } else {
                    textViewHolder.messageView.setMessageColor(context.getResources().getColor(com.baijiayun.groupclassui.R.color.chat_text_color));
                }


                if (isHideBubbleBg) {
                    textViewHolder.messageView.setBackgroundResource(0);
                } else {
                    // A background is only applied when the view has none, so a view that already
                    // has a bubble keeps it.
                    if (textViewHolder.messageView.getBackground() == null) {
                        textViewHolder.messageView.setBackgroundResource(bubbleBgId);
                    }
                }

            } else if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                if (isHideBubbleBg) {
                    imageViewHolder.imageIv.setBackgroundResource(0);
                } else {
                    imageViewHolder.imageIv.setBackgroundResource(getBubbleBackground(msg));
                }
                if (msg instanceof UploadingImageModel) {
                    // inJustDecodeBounds reads only the local file's width and height without
                    // loading the pixels. These are then scaled within 100 dp and 50 dp by
                    // ChatImageUtil, which rewrites the array in place.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(msg.getUrl(), options);
                    int[] imageSize = {options.outWidth, options.outHeight};

                    ChatImageUtil.calculateImageSize(imageSize,
                            DisplayUtils.dip2px(context, 100),
                            DisplayUtils.dip2px(context, 50));
                    Glide.with(context)
                            .load(msg.getUrl())
                            .apply(new RequestOptions().override(imageSize[0], imageSize[1]))
                            .into(imageViewHolder.imageIv);

                    UploadingImageModel imageModel = (UploadingImageModel) msg;
                    // 0: 上传中, 1: 上传失败
                    if (imageModel.getStatus() == 0) {
                        imageViewHolder.exclamationTv.setVisibility(View.GONE);
                    } else if (imageModel.getStatus() == 1) {
                        imageViewHolder.exclamationTv.setVisibility(View.VISIBLE);
                        // Tapping a failed upload asks the presenter to upload again.
                        imageViewHolder.imageIv.setOnClickListener(v -> chatPresenter.reUploadImage());
                    }
                } else {
                    BitmapImageTarget bitmapImageTarget = new BitmapImageTarget(context, imageViewHolder.imageIv);
                    // Requests a server-scaled version of the image, bounded to 300×300. The real
                    // row size is set when the bitmap arrives in BitmapImageTarget.
                    Glide.with(context).asBitmap().load(AliCloudImageUtil.getScaledUrl(msg.getUrl(), "m_mfit", 300, 300))
                            .into(bitmapImageTarget);

                    imageViewHolder.imageIv.setOnClickListener(v -> {
                        // Tapping a sent image opens the full URL, not the scaled one, through the
                        // host callback.
                        callback.displayImage(msg.getUrl());
                    });
                }
            } else if (holder instanceof EmojiViewHolder) {
                EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;

                if (isHideBubbleBg) {
                    emojiViewHolder.emojiIv.setBackgroundResource(0);
                } else {
                    emojiViewHolder.emojiIv.setBackgroundResource(getBubbleBackground(msg));
                }

                // The placeholder shows while loading and also on failure. Every emoji is forced
                // to the same emojiSize square.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.live_ic_emoji_holder)
                        .error(R.drawable.live_ic_emoji_holder)
                        .override(emojiSize, emojiSize);
                Glide.with(context).load(msg.getUrl()).apply(options).into(emojiViewHolder.emojiIv);
            }
        }

        @Override
        public int getItemCount() {
            return chatPresenter.getMessageCount();
        }

        @Override
        public int getItemViewType(int position) {
            IMessageModel message = chatPresenter.getMessage(position);
            // A message is "myself" when the sender's number equals the current user's number, and
            // this decides even or odd type.
            boolean isMyself = message.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber());

            switch (message.getMessageType()) {
                case Text:
                    return isMyself ? 0 : 1;
                case Emoji:
                case EmojiWithName:
                    return isMyself ? 2 : 3;
                case Image:
                    return isMyself ? 4 : 5;
                default:
                    // Any other message type uses the own-text layout type.
                    return 0;
            }
        }

        private int getBubbleBackground(IMessageModel msg) {
            // Picks one of four bubbles: teacher or assistant versus other roles, crossed with the
            // user's own message versus someone else's.
            if (msg.getFrom().getType() == LPConstants.LPUserType.Teacher ||
                    msg.getFrom().getType() == LPConstants.LPUserType.Assistant) {
                return msg.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()) ?
                        R.drawable.chat_myself_teacher_bg : R.drawable.chat_others_teacher_bg;
            } else {
                return msg.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()) ?
                        R.drawable.chat_myself_not_teacher_bg : R.drawable.chat_others_not_teacher_bg;
            }
        }
    }

    private static class BitmapImageTarget extends SimpleTarget<Bitmap> {
        private ImageView imageView;
        /**
         * The context is held weakly, so a pending Glide load does not keep the activity alive.
         */
        private WeakReference<Context> contextRef;

        BitmapImageTarget(Context context, ImageView imageView) {
            this.imageView = imageView;
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            Context context = contextRef.get();
            // If the context is gone by the time the bitmap arrives, the result is dropped.
            if (context == null)
                return;
            // The image's parent must use RelativeLayout params for this cast to work.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int[] outSize = new int[]{resource.getWidth(), resource.getHeight()};

            // The bitmap's real size is scaled within 180 dp and 135 dp, rewritten in place, and
            // used as the view's width and height before the bitmap is set.
            ChatImageUtil.calculateImageSize(outSize, DisplayUtils.dip2px(context, 180), DisplayUtils.dip2px(context, 135));
            params.width = outSize[0];
            params.height = outSize[1];

            imageView.setLayoutParams(params);
            imageView.setImageBitmap(resource);
        }
    }

    class MaxLengthInputFilter implements InputFilter {

        private final int maxLength;

        public MaxLengthInputFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // keep is how many new chars fit after removing the replaced range from the current
            // text. For example, with max 140, 138 chars present and a 5-char paste replacing
            // nothing, keep = 140 - 138 = 2.
            int keep = maxLength - (dest.length() - (dend - dstart));
            // With no room left, the user sees a toast and the input is dropped.
            if (keep <= 0) {
                Toast.makeText(context, context.getString(R.string.chat_input_text_beyond_tips), Toast.LENGTH_SHORT).show();
                return "";
            } else if (keep >= end - start) {
                // Returning null tells the EditText to accept the input unchanged.
                return null; // keep original
            } else {
                keep += start;
                // If the cut would end on a high surrogate, it moves back one char so an emoji or
                // other surrogate pair is not split. If nothing is left, the input is dropped.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    public void setOnChatFilterListener(OnChatFilterListener listener) {
        // This goes straight to chatPresenter, so it must be called after onCreateView has run.
        chatPresenter.setOnChatFilterListener(listener);
    }

}
