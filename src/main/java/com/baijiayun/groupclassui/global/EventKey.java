package com.baijiayun.groupclassui.global;

/**
 * Keys for the router. Each key can carry two separate things: the channel returned by
 * getSubjectByKey, and one stored value from setObjectByKey. The two are kept in different maps,
 * so emitting on a key's channel stores nothing in the object store (the channel keeps only its latest
 * value), and storing a value emits nothing. For this
 * reason RoomLaunchListener does both for ReEnterRoomSuccess. AllPlayerViewList is read through
 * getObjectByKey as a list of PlayerPosition, so whoever stores it must store that type. The
 * router keys its maps by the enum constant itself, so adding a constant does not disturb existing
 * entries. Removing or renaming one breaks every subscriber and reader of that key.
 */
public enum EventKey {
    /**
     * 帮助窗口
     */
    HelpWindow,
    /**
     * 设置窗口
     */
    SettingWindow,
    /**
     * 关闭弹窗
     */
    CloseDialog,
    /**
     * 重新进入弹窗
     */
    ReEnterDialog,
    /**
     * 聊天窗口
     */
    DisplayChat,
    /**
     * 用户列表
     */
    DisplayUserList,
    /**
     * 禁止举手
     */
    ForbidHandsUp,
    /**
     * 显示组管理窗口
     */
    DisplayWindowGroupManage,
    /**
     * 显示组解散对话框
     */
    DisplayWindowAllDissolve,
    /**
     * 移出小组成员
     */
    UngroupSelectedList,
    /**
     * 加入已存在的小组
     */
    JoiningGroupList,
    /**
     * 解散全部小组
     */
    GroupDissolveAllEnable,
    /**
     * 小组列表
     */
    GroupList,
    /**
     * 背景单击事件
     */
    BgSingleTapConfirmed,

    /**
     * 是否开启选择功能菜单
     */
    SelectModeEnable,

    /**
     * 画线模式是否开启
     */
    DrawLineModeEnable,
    /**
     * 显示图形绘制菜单
     */
    GraphMenuEnable,
    /**
     * 画普通形状
     */
    GraphDrawEnable,
    /**
     * 画激光笔
     */
    LaserDrawEnable,
    /**
     * 图形颜色
     */
    GraphColorEnable,

    /**
     * 显示位图形状可操作的菜单
     */
    GraphBitmapEnable,
    /**
     * 选中画布
     */
    BitmapShapeSelected,
    /**
     * 画布移到页面
     */
    BitmapShapeLayerSwitch,
    /**
     * 画布缩放
     */
    BitmapShapeScale,
    /**
     * 打开输入文字模式
     */
    DrawTextEnable,
    /**
     * 擦除单个画布形状
     */
    BitmapShapeErase,
    /**
     * 显示多个画布
     */
    BitmapShapeList,
    /**
     * 文字大小
     */
    DrawTextSizeEnable,
    /**
     * 开启课件管理窗口
     */
    CoursewareManageEnable,
    /**
     * 显示工具菜单选项
     */
    ToolBox,
    /**
     * 打开浏览器窗口
     */
    OpenBrowserWindow,
    /**
     * 关闭浏览器弹窗
     */
    CloseBrowserDialog,
    /**
     * 网络提示对话框
     */
    NetworkTipsDialog,
    /**
     * 小组管理
     */
    GroupManageLayout,
    /**
     * 课件文件删除
     */
    CoursewareDocumentDeleteConfirm,
    /**
     * 课件位图形状确认的
     */
    CouresewareBitmapShapeConfirm,
    /**
     * 打开系统文件
     */
    OpenSystemFile,
    UploadStaticPPTPath,
    UploadAnimPPTPath,
    /**
     * 绘制文字
     */
    DrawTextSend,
    /**
     * 画线宽度
     */
    DrawWidthChange,
    /**
     * 自定义形状线宽
     */
    CustomGraphWidthChange,
    /**
     * 橡皮擦模式
     */
    GraphEraseMode,
    /**
     * 画线颜色
     */
    DrawColorChange,
    /**
     * 设置画布背景颜色
     */
    DrawColorBgChange,
    CachePaintColorMap,
    IsChangedPaintColor,
    DrawTextSizeChange,

    /**
     * PPT全屏
     */
    SwitchFullScreenCourseware,

    /**
     * 最大化ppt
     */
    SwitchMaximumCourseware,
    /**
     * 最大化窗口打开
     */
    SetMaximumWindowOn,
    /**
     * 最大化窗口关闭
     */
    SetMaximumWindowOff,
    /**
     * 关闭ppt页面
     */
    ClosePPTWindow,
    /**
     * ppt页面位置
     */
    RepositionPPTWindow,
    /**
     * ppt页面置顶
     */
    PPTWindowBringToFront,
    /**
     * 关闭视频窗口
     */
    CloseVideoWindow,
    /**
     * 重置工具栏状态
     */
    ResetToolbarStatus,
    /**
     * 移动到视频窗口位置
     */
    MoveVideoWindow,
    /**
     * 移动到指定视频位置
     */
    StickVideoWindow,
    /**
     * 同步视频布局
     */
    SyncPlayerView,
    /**
     * 添加视频窗口
     */
    PlayerViewAdd,
    /**
     * 移除视频窗口
     */
    PlayerViewRemove,
    /**
     * 视频重新调整
     */
    PlayerViewReposition,
    /**
     * 视频调正
     */
    PlayerViewStick,
    /**
     * 全屏窗口打开
     */
    SetFullScreenWindowOn,
    /**
     * 全屏窗口关闭
     */
    SetFullScreenWindowOff,
    /**
     * 进入房间成功
     */
    EnterRoomSuccess,
    /**
     * 重新进入房间成功
     */
    ReEnterRoomSuccess,
    /**
     * 收到聊天消息
     */
    ChatMessageReceived,
    /**
     * 允许媒体权限
     */
    AllowMediaPermissions,
    /**
     *  显示视频菜单选项
     */
    ShowVideoMenu,
    /**
     *  隐藏视频菜单选项
     */
    HideVideoMenu,
    /**
     *  视频菜单位置调整
     */
    RepositionVideoMenu,
    /**
     * 返回的document view list(其中包括了viewAll-flexUI)
     */
    AllDocViewList,
    /**
     * 返回视频信息
     */
    AllPlayerViewList,
    /**
     * 返回的snippetviewlist(classUi)
     */
    AllSnippetViewList,
    /**
     * 画板布局全屏
     */
    LaserLayerFullScreen,
    /**
     * 点赞
     */
    ShowAward,
    /**
     * 点赞转场
     */
    ShowAwardTransfer,
    /**
     * 显示授权的页面数
     */
    ReminderBlackboardPage,
    /**
     * 提示消息
     */
    ReminderMessage,
    /**
     * 错误提示消息
     */
    ReminderErrorMessage,
    /**
     * 清除工具栏页面
     */
    ClearToolbarWindow,

    /**
     * 驱逐教室权限请求
     */
    KickOutConfirm,

    /**
     * 麦克风和摄像头的状态请求
     */
    LocalAVState,

    /**
     * 是否允许桌面共享
     */
    DesktopShare,

    /**
     * 打开布局内所有窗口
     */
    SbbOpenWindow,

    /**
     * 关闭多人讨论本地窗口
     */
    SbbCloseAllLocalWindow,

    /**
     * 显示多人讨论工具选择页面
     */
    SbbShowToolBarWindow,

    /**
     * 多人讨论添加窗口
     */
    SbbAddWindow,

    /**
     * 多人讨论窗口关闭
     */
    SbbCloseWindow,

    /**
     * 多人讨论窗口位置调整
     */
    SbbRepositionWindow,

    /**
     * 多人讨论置顶层级
     */
    SbbBringToFront,

    /**
     * 显示多人讨论名字
     */
    SbbShowName,

    /**
     * 网络丢包率回调
     */
    NetWorkLossRateNotify,

    /**
     * 抢答器
     */
    Responder,

    /**
     * 教师端计时窗口
     */
    TeacherTimerWindow,
    /**
     * 学生端计时窗口
     */
    StudentTimerWindow,
    /**
     * 教师端抢答窗口
     */
    TeacherAnswererWindow,
    /**
     * 学生端抢答窗口
     */
    StudentAnswererWindow,

    /**
     * 判断激光笔展示隐藏状态
     */
    LaserShowState,

    /**
     * 进入课堂表现页面
     */
    OpenExpressionRaportActivity,

    /**
     * 退出课堂表现重新进入课堂
     */
    CloseExpressionRaportActivity,
}
