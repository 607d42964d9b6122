/*
 * Manages offline downloads of single videos and room playbacks through one process-wide instance.
 * Download state lives in three places that must agree: DownloadTask objects in taskList, their
 * DownloadModel chains in modelList, and JSON copies in an MMKV store keyed by video id.
 * InternalListener keeps the list and the store in step whenever a task saves or removes a model.
 * setTargetFolder and then loadDownloadInfo must run before any task factory, because
 * loadDownloadInfo opens the store, creates the data loader and fills both lists. Factories fetch
 * play data on an IO thread, pick a definition, build or reuse a task, and emit it once. Older
 * disk-cache files are copied into MMKV and then deleted.
 */
package com.baijiayun.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.Utils;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

  private static DownloadManager instance;
  private static final String CACHE_SUB_FOLDER = "cache_info";
  private static final String MMKV_BAIJIAYUN = "mmkv_baijiayun";
  /**
   * Keeps only the application context, so the singleton does not hold on to an Activity passed by
   * the first caller.
   */
  private DownloadManager(Context context) {
    JsonUtils.init();
    this.context = context.getApplicationContext();
    cacheManager = DiskCacheManager.getInstance();
  }

  /**
   * Assigned only in loadDownloadInfo; InternalListener reads it, so saving or removing a model
   * before that call has no list to work on.
   */
  private List<DownloadModel> modelList;
  /**
   * Shared with the IO threads that the factories run on, hence the synchronized wrapper;
   * getAllTasks hands out this same list.
   */
  private List<DownloadTask> taskList = Collections.synchronizedList(new ArrayList<>());
  private Context context;
  public static final String DEFAULT_CACHE_KEY = "default";
  private DiskCacheManager cacheManager;

  private ExecutorService defaultThreadPool = Executors.newCachedThreadPool();

  /**
   * The MMKV store opened by loadDownloadInfo under the chosen name and optional password;
   * InternalListener writes every saved model here.
   */
  private MMKV kv;

  private String targetFolder;

  /**
   * Order matters: factories pick the first entry the server data offers, so 720P wins over SHD,
   * and Audio is only a last resort.
   */
  private List<VideoDefinition> preferredDefinitionList =
      new ArrayList<>(Arrays.asList(VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD,
          VideoDefinition.SD, VideoDefinition._1080P, VideoDefinition.Audio));

  private boolean isDownloadInfoLoaded = false;

  /**
   * Double-checked creation; the context argument is used only on the first call, and later calls
   * return the existing instance whatever they pass.
   */
  public static DownloadManager getInstance(Context context) {
    if (instance == null) {
      synchronized (DownloadManager.class) {
        if (instance == null) {
          instance = new DownloadManager(context);
        }
      }
    }
    return instance;
  }

  /**
   * Walks the model chain and turns only the first node still marked Downloading into Pause,
   * because a task killed with the process cannot still be running; any later nodes keep their
   * saved status.
   */
  private void resumeStatusFromProcessKilled(DownloadModel model) {
    DownloadModel temp = model;
    while (temp != null) {
      if (temp.status == TaskStatus.Downloading) {
        temp.status = TaskStatus.Pause;
        break;
      }
      temp = temp.nextModel;
    }
  }

  /**
   * The old cache file is named by the md5 of DEFAULT_CACHE_KEY plus the digit 0; for folder "/x"
   * the path becomes "/x/" + hash + "0", and a trailing slash in the folder is not doubled.
   */
  private boolean isDiskCacheFileExist(String targetFolder) {
    String cacheKeyFileName = Utils.md5(DEFAULT_CACHE_KEY);
    String folderPath;
    if(targetFolder.endsWith("/")) {
      folderPath = targetFolder + cacheKeyFileName;;
    } else {
      folderPath = targetFolder + File.separator + cacheKeyFileName;
    }
    File file0 = new File(folderPath + 0);
    return file0.exists();
  }

  /**
   * Removes both the "0" and "1" files of the old cache, built from the same path rule as
   * isDiskCacheFileExist; a missing file is simply skipped.
   */
  private void deleteDiskCacheFile(String targetFolder) {
    String cacheKeyFileName = Utils.md5(DEFAULT_CACHE_KEY);
    String folderPath;
    if(targetFolder.endsWith("/")) {
      folderPath = targetFolder + cacheKeyFileName;;
    } else {
      folderPath = targetFolder + File.separator + cacheKeyFileName;
    }
    File file0 = new File(folderPath + 0);
    File file1 = new File(folderPath + 1);
    if (file0.exists()) {
      file0.delete();
    }
    if (file1.exists()) {
      file1.delete();
    }
  }

  /**
   * One-time copy from the default MMKV store into the given store, guarded by the need_transfer
   * flag kept inside the target store. If the default store's directory does not exist, the flag
   * is cleared without copying, so later calls return at once.
   */
  private void transferMMKVDefault(MMKV mmkv) {
    boolean needTransfer = mmkv.getBoolean("need_transfer", true);
    if (!needTransfer) {
      return;
    }
    File noTransferDir = new File(context.getFilesDir() + "/mmkv/mmkv.default");
    if (!noTransferDir.exists()) {
      mmkv.encode("need_transfer", false);
      return;
    }
    MMKV defaultMMKV = MMKV.defaultMMKV();
    if (defaultMMKV.allKeys() != null) {
      for (String key : defaultMMKV.allKeys()) {
        try {
          String jsonStr = defaultMMKV.getString(key, "");
          // entries that are not valid download models are skipped
          JsonUtils.fromJson(jsonStr, DownloadModel.class);
          mmkv.encode(key, jsonStr);
        } catch (Exception e) {

        }
      }
    }
    // Cleared after the loop, so a copy that ends early by an exception escaping the loop would
    // run again on the next load.
    mmkv.encode("need_transfer", false);
  }

  public void setTargetFolder(String targetFolder) {
    this.targetFolder = targetFolder;
  }

  /**
   * Receives model changes from every DefaultDownloadTask and mirrors them into modelList and the
   * store; one shared instance is attached to every task.
   */
  private class InternalListener implements DownloadModelListener {

    @Override
    public void onModelSaved(DownloadModel model) {
      // Replaces by equals so a re-saved model keeps its list position; the store key is the video
      // id as text, for example videoId 42 gives "42", so two models with the same video id
      // overwrite each other.
      if (modelList.contains(model)) {
        modelList.set(modelList.indexOf(model), model);
      } else {
        modelList.add(model);
      }
      kv.encode(String.valueOf(model.videoId), JsonUtils.toJson(model));
    }

    @Override
    public void onModelRemoved(DownloadModel model) {
      // Only the first task whose model equals the removed one is dropped; the loop breaks right
      // after removing, before the iterator moves on.
      modelList.remove(model);
      for (DownloadTask task : taskList) {
        if (task.getVideoDownloadInfo().equals(model)) {
          taskList.remove(task);
          break;
        }
      }
      kv.remove(String.valueOf(model.videoId));
    }
  }

  private InternalListener globalInternalListener = new InternalListener();

  /**
   * Copies models from the old disk cache in targetFolder into the store named MMKV_BAIJIAYUN,
   * whatever name loadDownloadInfo later opens, then deletes the old files so the copy happens
   * once.
   */
  private void upgradeDefault(String targetFolder) {
    if (!isDiskCacheFileExist(targetFolder)) {
      return;
    }
    cacheManager.setCacheFolder(targetFolder);
    List<DownloadModel> tempList = new CopyOnWriteArrayList<>(cacheManager.getModelList(DEFAULT_CACHE_KEY, new DefaultCacheLoader(this)));
    for (DownloadModel temp : tempList) {
      MMKV.mmkvWithID(MMKV_BAIJIAYUN).encode(String.valueOf(temp.videoId), JsonUtils.toJson(temp));
    }
    deleteDiskCacheFile(targetFolder);
  }

  /**
   * The receiver is registered only once; repeated calls just replace the listener that
   * NetChangeReceiver reports to.
   */
  public void registerNetReceiver(OnNetChangeListener onNetChangeListener) {
    if (netChangeReceiver == null) {
      IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      netChangeReceiver = new NetChangeReceiver();
      context.registerReceiver(netChangeReceiver, intentFilter);
    }
    this.onNetChangeListener = onNetChangeListener;
  }

  /**
   * Safe to call when nothing is registered; it also clears the listener.
   */
  public void unregisterNetReceiver() {
    if (netChangeReceiver != null) {
      context.unregisterReceiver(netChangeReceiver);
      netChangeReceiver = null;
    }
    onNetChangeListener = null;
  }

  private OnNetChangeListener onNetChangeListener;
  private NetChangeReceiver netChangeReceiver;

  public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      int netWorkState = NetUtils.getNetworkType(context);
      // type 3 triggers no callback, 2 and 4 are mobile, 1 and below mean disconnected
      if (netWorkState == 3) {
        return;
      }
      if (netWorkState == 2 || netWorkState == 4) {
        onNetChangeListener.onMobile();
      } else if (netWorkState <= 1) {
        onNetChangeListener.onDisConnect();
      } else {
        onNetChangeListener.onNoAvailable();
      }
    }
  }

  /**
   * Only tasks created after this call get the new pool; existing tasks keep the pool they were
   * given when built.
   */
  public void setExecutorService(ExecutorService executorService) {
    defaultThreadPool = executorService;
  }

  public String getTargetFolder() {
    return targetFolder;
  }

  /**
   * If a task with an equal model exists, its own chain is kept so saved progress survives; url
   * and targetFolder are copied node by node from the new chain, stopping at the shorter chain.
   * Otherwise every node gets the current targetFolder and a new task is added. The model in use
   * is saved either way and the task is emitted at once.
   */
  private Observable<DownloadTask> newPlayBackTask(DownloadModel model) {
    DownloadTask task = null;
    for (DownloadTask ta : taskList) {
      if (ta.getVideoDownloadInfo().equals(model)) {
        task = ta;
        DownloadModel source = ((DefaultDownloadTask) ta).downloadModel;
        DownloadModel swap = model;
        while (source != null && swap != null) {
          source.targetFolder = targetFolder;
          source.url = swap.url;
          source = source.nextModel;
          swap = swap.nextModel;
        }
        // From here on the existing task's chain stands in for the new one, so onModelSaved below
        // persists the updated old chain.
        model = ((DefaultDownloadTask) ta).downloadModel;
        break;
      }
    }
    if (task == null) {
      DownloadModel m = model;
      while (m != null) {
        m.targetFolder = targetFolder;
        m = m.nextModel;
      }
      task = new DefaultDownloadTask(model);
      ((DefaultDownloadTask) task).setExecutorService(defaultThreadPool);
      taskList.add(task);
    }
    ((DefaultDownloadTask) task).setInternalListener(globalInternalListener);
    globalInternalListener.onModelSaved(model);
    return Observable.just(task);
  }

  /**
   * The overloads fill in an empty expand, BJYPlayerSDK.IS_ENCRYPT and the preferred definition
   * list as read at call time.
   */
  public Observable<DownloadTask> newVideoDownloadTask(String title, long videoId, String videoToken, String extraInfo) {
    return newVideoDownloadTask(title, videoId, videoToken, extraInfo, "");
  }

  public Observable<DownloadTask> newVideoDownloadTask(String title, long videoId, String videoToken, String extraInfo, String expand) {
    return newVideoDownloadTask(title, videoId, videoToken, extraInfo, expand, BJYPlayerSDK.IS_ENCRYPT);
  }

  public Observable<DownloadTask> newPlaybackDownloadTask(String title, long roomId, long sessionId, String videoToken,
      String extraInfo) {
    return newPlaybackDownloadTask(title, roomId, sessionId, videoToken, extraInfo, BJYPlayerSDK.IS_ENCRYPT);
  }

  public Observable<DownloadTask> newVideoDownloadTask(String title, long videoId, String videoToken, String extraInfo, String expand,
      boolean isEncrypt) {
    return newVideoDownloadTask(title, videoId, videoToken, extraInfo, expand, isEncrypt, preferredDefinitionList);
  }

  public Observable<DownloadTask> newPlaybackDownloadTask(String title, long roomId, long sessionId, String videoToken,
      String extraInfo, boolean isEncrypt) {
    return newPlaybackDownloadTask(title, roomId, sessionId, videoToken, extraInfo, isEncrypt, preferredDefinitionList);
  }

  /**
   * Stores the given list itself, so later changes to it by the caller affect the next factory
   * calls.
   */
  public void setPreferredDefinitionList(List<VideoDefinition> definitionList) {
    this.preferredDefinitionList = definitionList;
  }

  /**
   * Builds a two-node chain: the media file first, then the playback signal package as nextModel.
   * Definition choice takes the first filter entry the data offers; with the default list and data
   * that has only SD and an audio URL, SD is chosen. Errors reach the subscriber when no entry
   * matches (LPError code -5) or when the data carries no package signal.
   */
  public Observable<DownloadTask> newPlaybackDownloadTask(String title, long roomId, long sessionId, String videoToken,
      String extraInfo, boolean isEncrypt, List<VideoDefinition> filters) {
    return mDataLoader.loadPlaybackData(String.valueOf(roomId), sessionId, videoToken)
        .flatMap(data -> LPObservable.<DownloadTask>create(emitter -> {
          VideoDefinition trueVideoDefinition = null;
          for (VideoDefinition videoDefinition : filters) {
            if ((videoDefinition == VideoDefinition.Audio && !TextUtils.isEmpty(data.audioUrl))
                || VideoDefinitionHelper.hasDefinition(data, videoDefinition)) {
              trueVideoDefinition = videoDefinition;
              break;
            }
          }
          if (trueVideoDefinition == null) {
            LPRxUtils.onError(emitter, new LPError(-5, "没有找到对应清晰度"));
            return;
          }
          if (data.packageSignal == null) {
            emitter.onError(new Exception("没有收到离线下载信令"));
            return;
          }
          // For audio, a one-entry audio PlayItem is built from audioUrl and audioSize and stored
          // in data before the helper lookups below read from data.
          if (trueVideoDefinition == VideoDefinition.Audio) {
            data.playInfo.audio = new PlayItem();
            data.playInfo.audio.cdnList = new CDNInfo[1];
            CDNInfo cdnInfo = new CDNInfo();
            cdnInfo.url = data.audioUrl;
            cdnInfo.size = data.audioSize;
            data.playInfo.audio.cdnList[0] = cdnInfo;
          }
          DownloadModel model = new DownloadModel();
          CDNInfo cdnInfo = VideoDefinitionHelper.getCdnInfo(data, trueVideoDefinition);
          VideoDataSourceHelper videoDataSourceHelper = new VideoDataSourceHelper();
          PlayItem item = videoDataSourceHelper.getPlayInfoByDefinition(data, trueVideoDefinition);
          model.playItem = item;
          // Audio uses the plain URL, while video URLs and every CDN alternative are decoded from
          // enc_url with Utils.decodeUrl.
          if (trueVideoDefinition == VideoDefinition.Audio) {
            model.url = cdnInfo.url;
            model.fileType = FileType.Audio;
            model.availableCND.add(model.url);
          } else {
            model.url = Utils.decodeUrl(cdnInfo.enc_url);
            model.fileType = FileType.Video;
            for (CDNInfo info : model.playItem.cdnList) {
              model.availableCND.add(Utils.decodeUrl(info.enc_url));
            }
          }
          model.definition = trueVideoDefinition;
          model.videoId = data.videoId;
          model.sessionId = sessionId;
          model.videoDuration = data.duration;
          model.roomId = roomId;
          String fileTitle = Utils.replaceIllegalChar(title);
          // For title "Lesson", video id 42 and a URL ending in ".mp4" this gives "Lesson_42.mp4";
          // if the URL yields no extension the name ends in a bare dot.
          model.targetName = fileTitle + "_" + data.videoId + "." + MimeTypeMap.getFileExtensionFromUrl(model.url);
          model.videoName = fileTitle;
          model.isEncrypt = isEncrypt;
          model.videoToken = videoToken;
          model.extraInfo = extraInfo;
          model.totalLength = cdnInfo.size;
          model.targetFolder = getTargetFolder();
          model.recordType = data.recordType;
          // model for package signal
          {
            // The signal node has no extension and an "s_" prefix, e.g. "s_Lesson_42", so it
            // cannot clash with the media file in the same folder.
            DownloadModel signalModel = new DownloadModel();
            signalModel.url = data.packageSignal.packageUrl;
            signalModel.extraInfo = extraInfo;
            signalModel.videoId = data.videoId;
            signalModel.sessionId = sessionId;
            signalModel.roomId = roomId;
            signalModel.fileType = FileType.Signal;
            signalModel.targetName = "s_" + fileTitle + "_" + data.videoId;
            signalModel.videoName = "s_" + fileTitle;
            signalModel.isEncrypt = isEncrypt;
            signalModel.videoToken = videoToken;
            signalModel.totalLength = data.packageSignal.packageSize;
            signalModel.targetFolder = getTargetFolder();
            signalModel.recordType = data.recordType;
            model.nextModel = signalModel;
          }
          // newPlayBackTask emits synchronously; its result is moved to the main thread before
          // being passed to the outer emitter.
          newPlayBackTask(model)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(task -> {
                emitter.onNext(task);
                emitter.onComplete();
              }, emitter::onError);
        })).subscribeOn(Schedulers.io());
  }

  /**
   * Same definition choice as the playback factory but with a single-node chain and no signal
   * file. If a DefaultDownloadTask with an equal model already exists, only its url, token and
   * target folder are refreshed and its progress and status are kept; otherwise the new model is
   * named, reset and wrapped in a new task.
   */
  public Observable<DownloadTask> newVideoDownloadTask(String title, long videoId, String videoToken, String extraInfo, String expand,
      boolean isEncrypt, List<VideoDefinition> filters) {
    return mDataLoader.loadVideoData(videoId, videoToken, expand)
        .flatMap(info -> Observable.<DownloadTask>create(emitter -> {
          VideoDefinition trueVideoDefinition = null;
          for (VideoDefinition videoDefinition : filters) {
            if ((videoDefinition == VideoDefinition.Audio && !TextUtils.isEmpty(info.audioUrl)) ||
                VideoDefinitionHelper.hasDefinition(info, videoDefinition)
            ) {
              trueVideoDefinition = videoDefinition;
              break;
            }
          }
          if (trueVideoDefinition == null) {
            // A plain Throwable, unlike the LPError used by the playback factory, so callers
            // cannot rely on one error type for both.
            emitter.onError(new Throwable("definition not found"));
            return;
          }
          if (trueVideoDefinition == VideoDefinition.Audio) {
            info.playInfo.audio = new PlayItem();
            info.playInfo.audio.cdnList = new CDNInfo[1];
            CDNInfo cdnInfo = new CDNInfo();
            cdnInfo.url = info.audioUrl;
            cdnInfo.size = info.audioSize;
            info.playInfo.audio.cdnList[0] = cdnInfo;
          }
          DownloadModel model = new DownloadModel();
          CDNInfo cdnInfo = VideoDefinitionHelper.getCdnInfo(info, trueVideoDefinition);
          if (trueVideoDefinition == VideoDefinition.Audio) {
            model.url = cdnInfo.url;
            model.fileType = FileType.Audio;
            model.availableCND.add(model.url);
          } else {
            model.url = Utils.decodeUrl(cdnInfo.enc_url);
            model.fileType = FileType.Video;
            VideoDataSourceHelper videoDataSourceHelper = new VideoDataSourceHelper();
            for (CDNInfo CDNInfo : videoDataSourceHelper.getPlayInfoByDefinition(info, trueVideoDefinition).cdnList) {
              model.availableCND.add(Utils.decodeUrl(CDNInfo.enc_url));
            }
          }
          model.totalLength = cdnInfo.size;
          model.definition = trueVideoDefinition;
          model.videoId = info.videoId;
          model.videoToken = videoToken;
          model.extraInfo = extraInfo;
          model.playItem = new VideoDataSourceHelper().getPlayInfoByDefinition(info, trueVideoDefinition);
          boolean findEqualModel = false;
          DownloadModel mode = model;
          DefaultDownloadTask downloadTask = null;
          for (DownloadTask task : taskList) {
            if (task.getVideoDownloadInfo().equals(model) && task instanceof DefaultDownloadTask) {
              findEqualModel = true;
              downloadTask = (DefaultDownloadTask) task;
              mode = downloadTask.downloadModel;
              mode.url = model.url;
              mode.videoToken = model.videoToken;
              mode.targetFolder = targetFolder;
              break;
            }
          }
          if (!findEqualModel) {
            String fileTitle = Utils.replaceIllegalChar(title);
            // New video tasks always start at zero length with status New; fileType stays as
            // picked above (Audio or Video).
            mode.targetName = fileTitle + "_" + videoId + "." + MimeTypeMap.getFileExtensionFromUrl(mode.url);
            mode.videoName = fileTitle;
            mode.videoDuration = info.duration;
            mode.targetFolder = targetFolder;
            mode.downloadLength = 0;
            mode.isEncrypt = isEncrypt;
            mode.status = TaskStatus.New;
            mode.videoToken = videoToken;
            mode.extraInfo = extraInfo;

            downloadTask = new DefaultDownloadTask(mode);
            downloadTask.setExecutorService(defaultThreadPool);
            taskList.add(downloadTask);
          }
          // Reached for both new and reused tasks, so the listener is always attached and the
          // chosen model is always written to the store before the task is emitted.
          downloadTask.setInternalListener(globalInternalListener);
          globalInternalListener.onModelSaved(mode);
          emitter.onNext(downloadTask);
          emitter.onComplete();
        }))
        .subscribeOn(Schedulers.io());
  }

  /**
   * Returns the live internal list, not a copy, so changes made through it change the manager's
   * state.
   */
  public List<DownloadTask> getAllTasks() {
    return taskList;
  }

  /**
   * Returns the first task whose head model matches both ids, or null if there is none.
   */
  public DownloadTask getTaskByRoom(long roomId, long sessionId) {
    for (DownloadTask task : taskList) {
      if (task.getVideoDownloadInfo().roomId == roomId && task.getVideoDownloadInfo().sessionId == sessionId) {
        return task;
      }
    }
    return null;
  }

  /**
   * Matches the head model's video id only; the first match wins, or null if there is none.
   */
  public DownloadTask getTaskByVideoId(long videoId) {
    for (DownloadTask task : taskList) {
      if (task.getVideoDownloadInfo().videoId == videoId) {
        return task;
      }
    }
    return null;
  }

  /**
   * Cancels only a task that is Downloading, then deletes its files and drops it from taskList.
   */
  public void deleteTask(DownloadTask task) {
    if (task.getTaskStatus() == TaskStatus.Downloading) {
      task.cancel();
    }
    task.deleteFiles();
    taskList.remove(task);
  }

  /**
   * Keeps tasks whose head model has no nextModel; playback tasks are built with a signal node, so
   * this returns single-video tasks in a new list.
   */
  public List<DownloadTask> getSingleTaskList() {
    List<DownloadTask> singleTaskList = new ArrayList<>();
    for (DownloadTask task : taskList) {
      if (task.getVideoDownloadInfo().nextModel == null) {
        singleTaskList.add(task);
      }
    }
    return singleTaskList;
  }

  private PlayerDataLoader mDataLoader;

  public void loadDownloadInfo(boolean clearData) {
    loadDownloadInfo("", clearData);
  }

  /**
   * An empty name falls back to MMKV_BAIJIAYUN and an empty password opens the store without
   * encryption.
   */
  public void loadDownloadInfo(String name, boolean clearData) {
    loadDownloadInfo(name, "", clearData);
  }

  public void loadDownloadInfo() {
    loadDownloadInfo(false);
  }

  public void loadDownloadInfo(String name, String password, boolean clearData) {
    // Loading runs once per instance unless clearData is true. The flag is set after the folder
    // check, so a call that throws here does not count as loaded.
    if (isDownloadInfoLoaded && !clearData) {
      return;
    }

    // Throws before any state changes, so setTargetFolder must be called first.
    if (TextUtils.isEmpty(targetFolder)) {
      throw new RuntimeException("targetFolder is null");
    }
    isDownloadInfoLoaded = true;

    // The old cache is looked for in the cache_info subfolder of targetFolder and moved into MMKV
    // before the store is read, so its models show up in this load.
    String upgradeFolder = targetFolder.endsWith("/") ? targetFolder + CACHE_SUB_FOLDER : targetFolder + File.separator + CACHE_SUB_FOLDER;
    upgradeDefault(upgradeFolder);

    mDataLoader = new PlayerDataLoader(PBUtils.getUAString(context));
    // Created here and nowhere else, so the task factories need this method to have run first.
    mDataLoader.setLoadMode(1);

    name = TextUtils.isEmpty(name) ? MMKV_BAIJIAYUN : name;
    if (!TextUtils.isEmpty(password)) {
      kv = MMKV.mmkvWithID(name, password);
    } else {
      kv = MMKV.mmkvWithID(name);
    }
    transferMMKVDefault(kv);

    // A reload throws away all current task objects and rebuilds them from the store; callers
    // holding old tasks keep detached copies.
    taskList.clear();
    modelList = new CopyOnWriteArrayList<>();

    if (kv.allKeys() == null) {
      return;
    }
    for (String key : kv.allKeys()) {
      // need_transfer is a flag written by transferMMKVDefault, not a model, so it is skipped.
      if (key.equals("need_transfer")) continue;
      modelList.add(JsonUtils.fromJson(kv.getString(key, ""), DownloadModel.class));
    }

    for (DownloadModel temp : modelList) {
      // Cancelled models stay in modelList but get no task, so they never appear in taskList.
      if (temp.status == TaskStatus.Cancel) {
        continue;
      }
      DownloadModel model = temp;
      resumeStatusFromProcessKilled(model);
      DownloadTask task = new DefaultDownloadTask(model);
      ((DefaultDownloadTask) task).setExecutorService(defaultThreadPool);
      ((DefaultDownloadTask) task).setInternalListener(globalInternalListener);
      // Progress of each unfinished node is recomputed from the file on disk; File.length() gives
      // 0 for a missing file, so a deleted partial file restarts from zero.
      DownloadModel m = model;
      while (m != null) {
        if (m.status != TaskStatus.Finish) {
          File file = new File(m.targetFolder, m.targetName);
          m.downloadLength = file.length();
        }
        m = m.nextModel;
      }
      taskList.add(task);
    }
  }

  /**
   * Migrates the old cache under the app files directory into the MMKV_BAIJIAYUN store, then
   * deletes the old files.
   */
  public void upgrade() {
    upgradeDefault(context.getFilesDir().getAbsolutePath() + File.separator + CACHE_SUB_FOLDER);
  }

  /**
   * Same migration for a named user: reads files/name/cache_info and writes into the store opened
   * under that name.
   */
  public void upgrade(String name) {
    String upgradeFolder = context.getFilesDir().getAbsolutePath() + File.separator + name + File.separator + CACHE_SUB_FOLDER;
    if (!isDiskCacheFileExist(upgradeFolder)) {
      return;
    }
    cacheManager.setCacheFolder(upgradeFolder);
    List<DownloadModel> tempList = new CopyOnWriteArrayList<>(cacheManager.getModelList(DEFAULT_CACHE_KEY, new NamedCacheLoader(this)));
    MMKV instance = MMKV.mmkvWithID(name);
    for (DownloadModel temp : tempList) {
      instance.encode(String.valueOf(temp.videoId), JsonUtils.toJson(temp));
    }
    deleteDiskCacheFile(upgradeFolder);
  }

  /**
   * Migrates from a caller-given folder into the store named by name, or MMKV_BAIJIAYUN when name
   * is empty.
   */
  public void upgrade(File userPlaybackCacheDir, String name) {
    if (!isDiskCacheFileExist(userPlaybackCacheDir.getAbsolutePath())) {
      return;
    }
    cacheManager.setCacheFolder(userPlaybackCacheDir.getAbsolutePath());
    List<DownloadModel> tempList = new CopyOnWriteArrayList<>(cacheManager.getModelList(DEFAULT_CACHE_KEY, new FileCacheLoader(this)));
    MMKV instance = MMKV.mmkvWithID(TextUtils.isEmpty(name) ? MMKV_BAIJIAYUN : name);
    for (DownloadModel temp : tempList) {
      instance.encode(String.valueOf(temp.videoId), JsonUtils.toJson(temp));
    }
    deleteDiskCacheFile(userPlaybackCacheDir.getAbsolutePath());
  }
}
