/*
 * Collects WebRTC statistics for one publishing or subscribing stream on a timer and turns them
 * into per-period figures for an observer. start schedules a timer task every mPeriod seconds.
 * getWebRTCStats checks that the stream still has a live native audio or video track, then asks
 * the PeerConnection for legacy stats reports through a StatsCollector. The parse methods copy raw
 * cumulative counters from those reports into this object's fields. The handle methods turn those
 * counters into bitrates, loss rates and a video quality level, stored in a PublisherStats or
 * SubscriberStats, and fireStats passes a clone of that object to the observer. Handling reads the
 * counters that parsing last stored, so a round's reports must be parsed before that round is
 * handled.
 */
package com.baijiayun.bjyrtcsdk.Common;

import android.content.Context;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;
import com.baijiayun.bjyrtcsdk.Util.CpuMonitor;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.StatsReport;

/**
 * Holds one timer plus the mutable counters of a single peer. mRole picks the casts in
 * calcLostRate, so the handle method that is called must match mRole, or the cast to
 * PublisherStats or SubscriberStats fails.
 */
public class BJYRtcStats {
	private static final String TAG = "BJYRtcStats";
	Peer.Role mRole;
	ExecutorService mExecutor;
	private Context mAppContext;

	private PeerStatsObserver mObserver;
	private AbstractStream mStream;
	private CpuMonitor mCpuMonitor;

	PeerConnection mPeerConnection;
	PeerStatsReporter mReporter;

	private Timer mTimer = new Timer();
	/**
	 * Set by start and cleared by stop. getWebRTCStats and checkWorkable read it, so rounds that
	 * arrive after stop are dropped.
	 */
	private boolean mStart = false;
	
	//统计周期，默认为1s
	private int mPeriod = 1;

	//为每秒执行一次，每次累加进度为：1/mPeriod
	private int clientPeriod = 1/mPeriod;

	/**
	 * Passed to the video quality estimator with each subscriber sample. getWebRTCStats increments
	 * it before every request and resets it once it reaches 100.
	 */
	private int mReportCount; // 计数器，每个周期递增，100次重置



	private final int REPORT_LOG_INTERVAL_PUB = 1;
	private final int REPORT_LOG_INTERVAL_SUB = 2;
	int mLogReportInterval = 0;

	/**
	 * Points at whichever role-specific result object was handled last; it is the live object, not
	 * a copy.
	 */
	private PeerStats peerStats = new PeerStats();
	/**
	 * Besides the reported figures, these objects keep the previous period's cumulative byte and
	 * packet totals, which the handle methods subtract from the new totals.
	 */
	PublisherStats mPublishStats = new PublisherStats();
	SubscriberStats mSubscriberStats = new SubscriberStats();


	/**
	 * Receives one sample per subscriber round; the level it estimates becomes videoMos.
	 */
	private BitrateEstimator videoQuality = new BitrateEstimator();

	/**
	 * Latest cumulative counters parsed from the outbound audio report. They persist across
	 * rounds, so a value missing from a report keeps its previous reading.
	 */
	private int audioBytesSent = 0, audioPacketsLostSent = 0, audioPacketsSent = 0, audioRtt = 0, audioInputLevel = 0;
	private double audioInputEnergy = 0;

	/**
	 * Latest cumulative outbound video counters, with the same keep-last-reading rule as the audio
	 * ones.
	 */
	private int videoBytesSent = 0, videoFpsSent = 0, videoPacketsLostSent = 0, videoPacketsSent = 0, videoEncodeMs = 0, videoRtt = 0 ,totalBytesSent = 0;
	private int videoqpSum = 0;


	/**
	 * Latest cumulative inbound audio counters, used only on the subscriber path.
	 */
	private int audioBytesReceived = 0, audioPacketsLostReceived = 0, audioPacketsReceived = 0, audioJitterBufferMs = 0, audioOutputLevel = 0;
	private double audioOutputEnergy = 0;
	
	/**
	 * Latest cumulative inbound video counters, used only on the subscriber path.
	 */
	private int videoBytesReceived = 0, videoFpsReceived = 0, videoFpsDecode = 0, videoFpsOutput = 0, videoPacketsLostReceived = 0, videoPacketsReceived = 0, 
			videoCurrentDelayMs = 0, videoDecodeMs = 0, videoJitterBufferMs = 0, totalBytesReceived = 0;
	
	/**
	 * Shared by both roles. Codec names and frame size come from the media reports, the connection
	 * fields come from the active candidate pair, and handleCommonStats copies all of them into
	 * the result.
	 */
	private String videoCodecName = "", audioCodecName = "",connectType = "",localIpAddress = "",remoteIpAddress = "",transportType = "";
	private int videoFrameHeight = 0, videoFrameWidth = 0, totalRtt = 0;
	
	/**
	 * Only stores references; nothing runs until start, which also requires a non-null executor.
	 */
	public BJYRtcStats(PeerConnection pc, Peer.Role role, AbstractStream stream, PeerStatsObserver observer, ExecutorService executor, Context app){
		mPeerConnection = pc;
		mRole = role;
		mStream = stream;
		mObserver = observer;
		mExecutor = executor;
		mAppContext = app;
	}
	
	/**
	 * Turns cumulative packet and loss counts into a loss rate for one media kind and stores both
	 * as the new baseline in mPeerStats. mPeerStats must be a PublisherStats for a publisher and a
	 * SubscriberStats otherwise. On the subscriber side the Sent-named parameters carry received
	 * counts. Returns false, leaving the stored loss count and rate untouched, when the packet
	 * count did not grow or the loss count went down.
	 */
	private boolean calcLostRate(int packetsSent, int packetsLostSent, PeerStats mPeerStats, boolean video) {

		// 得到上次上报的各项指标
		int lastPacketsSent = 0, lastPacketsLostSent = 0;
		if (mRole == Peer.Role.Publisher) {
			lastPacketsSent = video ? ((PublisherStats)mPeerStats).videoPacketsSent : ((PublisherStats)mPeerStats).audioPacketsSent;
			lastPacketsLostSent =  video ? ((PublisherStats)mPeerStats).videoPacketsLostSent : ((PublisherStats)mPeerStats).audioPacketsLostSent;
		} else {
			lastPacketsSent = video ? ((SubscriberStats)mPeerStats).videoPacketsReceived : ((SubscriberStats)mPeerStats).audioPacketsReceived;
			lastPacketsLostSent = video ? ((SubscriberStats)mPeerStats).videoPacketsLostReceived : ((SubscriberStats)mPeerStats).audioPacketsLostReceived;
		}
		
		// Example: 800 packets and 3 lost last time, 1000 packets and 7 lost now, gives pktDelta
		// 200 and localPktLostDelta 4.
		int pktDelta = packetsSent - lastPacketsSent;
		int localPktLostDelta = packetsLostSent - lastPacketsLostSent;
		
		// 保存本次数据，供下次比较
		if (mRole == Peer.Role.Publisher) {
			// The packet total is saved before the checks below, so even a rejected round moves
			// the packet baseline.
			if (video) {
				((PublisherStats) mPeerStats).videoPacketsSent = packetsSent;
			} else {
				((PublisherStats) mPeerStats).audioPacketsSent = packetsSent;
			}
		} else {
			if (video) {
				((SubscriberStats) mPeerStats).videoPacketsReceived = packetsSent;
			} else {
				((SubscriberStats) mPeerStats).audioPacketsReceived = packetsSent;
			}
		}
			
		// A non-zero total that did not rise, such as 500 followed by 500, means the counter
		// froze; the previous loss count and rate are kept.
		if ((pktDelta <= 0) && packetsSent != 0) {
			Log.w(TAG, (video ? "[Video]" : "[Audio]") + " Freezed packets sent/received, current:" + packetsSent 
					+ ", previous:" + lastPacketsSent + ". role:" + mRole);
			return false;
		}
		
		// A loss count that fell, such as 10 followed by 8, is rejected without being saved, so
		// the next round still compares against 10.
		if (localPktLostDelta < 0) {
			Log.w(TAG, (video ? "[Video]" : "[Audio]") + " Invalid packets lost, current:" + packetsLostSent 
					+ ", previous:" + lastPacketsLostSent + ". role:" + mRole);
			return false;
		}
		
		// Stays 0 when no new packets were lost, and that 0 is stored as this round's rate.
		double lostRate = 0;
		
		if (localPktLostDelta > 0) {
			
			if (mRole == Peer.Role.Publisher) {
				// The denominator counts packets since the last round that saw loss, not since the
				// previous round. Example: loss at total 1000, then no loss until total 1200 with
				// 4 new losses, gives 4 / 200 = 0.02.
				int totalPktNum = packetsSent - (video ? ((PublisherStats)mPeerStats).lastTotalPacketsWhenLostVideo : ((PublisherStats)mPeerStats).lastTotalPacketsWhenLostAudio);

				lostRate = Util.Decimal2(((double)(localPktLostDelta/(double)totalPktNum))); //丢包率 取二位小数
				
				Log.d(TAG, "[Publisher][" + (video ? "video" : "audio") + "]" 
						+ " total_pkt_sent:" + packetsSent + ", last_total_pkt_sent:" + (video ? ((PublisherStats)mPeerStats).lastTotalPacketsWhenLostVideo : ((PublisherStats)mPeerStats).lastTotalPacketsWhenLostAudio)
						+ ", cur_lost:" + packetsLostSent + ", last_lost:" + lastPacketsLostSent + ", lost_delta:" + localPktLostDelta
						+ ", pkt_sent_delta:" + totalPktNum + ", lost_rate:" + lostRate);
				
				// This baseline moves only when loss occurs, which is why the denominator above
				// can span rounds without loss.
				if (video)
					((PublisherStats)mPeerStats).lastTotalPacketsWhenLostVideo = packetsSent;
				else
					((PublisherStats)mPeerStats).lastTotalPacketsWhenLostAudio = packetsSent;
			} else {
				// Same computation on received counts: the received total minus the total at the
				// last round that saw loss.
				int totalPktNum = packetsSent - (video ? ((SubscriberStats)mPeerStats).lastTotalPacketsWhenLostVideo : ((SubscriberStats)mPeerStats).lastTotalPacketsWhenLostAudio);
						
				lostRate = Util.Decimal2(((double)(localPktLostDelta/(double)totalPktNum))); //丢包率 取二位小数
				Log.d(TAG, "[Subscriber][" + ( video ? "video" : "audio") + "] "
						+ "total_pkt_recv:" + packetsSent + ", last_total_pkt_recv:" + (video ? ((SubscriberStats)mPeerStats).lastTotalPacketsWhenLostVideo : ((SubscriberStats)mPeerStats).lastTotalPacketsWhenLostAudio)
						+ ", cur_lost:" + packetsLostSent + ", last_lost:" + lastPacketsLostSent + ", lost_delta:" + localPktLostDelta
						+ ", pkt_recv_delta:" + totalPktNum + ", lost_rate:" + lostRate);
				
				if (video)
					((SubscriberStats)mPeerStats).lastTotalPacketsWhenLostVideo = packetsSent;
				else
					((SubscriberStats)mPeerStats).lastTotalPacketsWhenLostAudio = packetsSent;
			}
		}
		// Reached only when both checks pass. The loss count becomes the next baseline and the
		// rate is published.
		if (mRole == Peer.Role.Publisher) {
			if (video) {
				((PublisherStats)mPeerStats).videoPacketsLostSent = packetsLostSent;
				((PublisherStats)mPeerStats).videoPacketsLostRateSent = lostRate;
			} else {
				((PublisherStats)mPeerStats).audioPacketsLostSent = packetsLostSent;
				((PublisherStats)mPeerStats).audioPacketsLostRateSent = lostRate;
			}
		} else {
			if (video) {
				((SubscriberStats)mPeerStats).videoPacketsLostReceived = packetsLostSent;
				((SubscriberStats)mPeerStats).videoPacketsLostRateReceived = lostRate;
			} else {
				((SubscriberStats)mPeerStats).audioPacketsLostReceived = packetsLostSent;
				((SubscriberStats)mPeerStats).audioPacketsLostRateReceived = lostRate;
			}
		}
		
		return true;
	}

	/**
	 * Synchronized with stop. A second start, or a start without an executor, does nothing. The
	 * first round runs at once, then one runs every 1000 * mPeriod milliseconds. A scheduling
	 * failure is logged and leaves mStart true.
	 */
	public synchronized void start(){
		if(mStart == true || mExecutor == null) return;
		mStart = true;
		try {
			mTimer.schedule(new StatsTimerTask(this), 0, 1000 * mPeriod);
		} catch (Exception e) {
			Log.e(TAG, "Can not schedule statistics timer", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * After this runs, the timer field is null, so a later start only logs a scheduling error.
	 */
	public synchronized void stop(){
		Log.v(TAG, "--== Stop BJYRtcStats for [" + (mStream == null ? "Unknown" : mStream.getId()) + "]");
		
		if (mCpuMonitor != null)
			mCpuMonitor.pause();
		mStart = false;
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
	}

	/**
	 * True only while the instance is started and has both an observer and a stream; the handle
	 * and fire steps return early otherwise.
	 */
	private boolean checkWorkable(){
		boolean rv = true;
		if(mStart == false || mObserver == null || mStream == null){
			rv = false;
			Log.w(TAG, "BJYRtcStats had been stopped, checkWorkable return false");
		}
		return rv;
	}
	

	
	/**
	 * Runs once per round and skips the round when stopped, when the stream's media stream is
	 * gone, or when neither track has a native track.
	 */
	final void getWebRTCStats(){
		if(mStart == false){
			Log.w(TAG, "BJYRtcStats had been stopped, skip getWebRTCStats");
			return;
		}
		
		// Do not attempts to call getStats if mediastream is not alive.
		if (mStream == null || !mStream.isMediaStreamAlive()) {
			Log.w(TAG, "Stream is null or MediaStream not alive, discard getStats");
			return;
		}
		
		// Do not call getStats with neither audio nor video tracks.
		boolean hasAudio = false, hasVideo = false;
		hasVideo = (mStream.getVideoTrack() != null && mStream.getVideoTrack().isNativeTrackExists());
		hasAudio = (mStream.getAudioTrack() != null && mStream.getAudioTrack().isNativeTrackExists());
		if (!hasAudio && !hasVideo) {
			Log.w(TAG, "Stream alive but no video and audio track, discard getStats");
			return;
		}
		
		// The counter reaches 1 to 100 as each request is made and is reset right after. For
		// example, 99 becomes 100 for this request and then 0.
		++mReportCount;

		// Reports come back asynchronously through StatsCollector, which holds this object. The
		// null track asks the legacy API for every report on the connection.
		mPeerConnection.getStats(new StatsCollector(this), null);

		if (mReportCount >= 100)
			mReportCount = 0;
	}
	
	/**
	 * Gives the observer a clone, because later rounds update the same result object in place.
	 * Object.clone copies fields shallowly, and here those fields are primitives and strings.
	 */
	final void fireStats(PeerStats peerStats){
		if(checkWorkable() == false) return;
		try {
			if(mObserver != null) mObserver.onStats((PeerStats) peerStats.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs current and average CPU usage and the average frequency scale, and returns at once
	 * while no CPU monitor is set.
	 */
	private  void getCpuUsage() {
		if (mCpuMonitor == null)
			return;
		
		StringBuilder mStrBldr = new StringBuilder(128);
		mStrBldr.append("CPU%:").append(mCpuMonitor.getCpuUsageCurrent()).append("/")
			.append(mCpuMonitor.getCpuUsageAverage()).append(". Freq:")
			.append(mCpuMonitor.getFrequencyScaleAverage());
		
		Log.d(TAG, mStrBldr.toString());
	}
	
	// Convert a StatsReport's values to a name/value map.
	private static Map<String, String> getReportMap(StatsReport report) {
		// If a value name repeats in a report, the last one seen wins.
		Map<String, String> reportMap = new HashMap<String, String>();
		for (StatsReport.Value value : report.values) {
			reportMap.put(value.name, value.value);
		}
		
		return reportMap;
	}

	/*
	 * Copies the shared codec and connection information into the given stats.
	 */
	final void handleCommonStats(PeerStats mPeerStats) {
		// checkWorkable guarantees mStream is non-null before getId is read.
		if (checkWorkable() == false) return;

		mPeerStats.videoCodecName = videoCodecName;
		mPeerStats.videoFrameHeight = videoFrameHeight;
		mPeerStats.videoFrameWidth = videoFrameWidth;
		mPeerStats.audioCodecName = audioCodecName;
		mPeerStats.id = mStream.getId();

		mPeerStats.connectType = connectType;
		mPeerStats.localIpAddress = localIpAddress;
		mPeerStats.remoteIpAddress = remoteIpAddress;
		mPeerStats.transportType = transportType;
		mPeerStats.totalRtt = totalRtt;
	}
	
	/**
	 * Bitrate is the byte growth over the period in kilobits. Example: 20480 bytes before and
	 * 30720 now gives 10240 / 1024 / 1 = 10, times 8 = 80. The byte total is then saved as the
	 * next round's baseline.
	 */
	final void handlePublisherStats() {
		if (checkWorkable() == false) return;
		
		PublisherStats sreamStats = this.mPublishStats;
		
		// Audio
		sreamStats.audioBitrateSent = Util.Decimal2( ( ( audioBytesSent - sreamStats.audioBytesSent) / 1024.0 / clientPeriod ) ) * 8;
		// Must follow the bitrate line, which reads the previous total from this same field.
		sreamStats.audioBytesSent = audioBytesSent;
		sreamStats.audioRtt = audioRtt;
		sreamStats.audioInputLevel = audioInputLevel;
		sreamStats.totalAudioEnergy = audioInputEnergy;
		// With no packets sent yet, calcLostRate is not called and the loss baseline stays at its
		// earlier value.
		if(audioPacketsSent != 0)
			calcLostRate(audioPacketsSent, audioPacketsLostSent, sreamStats, false);
		
		// Video
		sreamStats.videoBitrateSent = Util.Decimal2(( ( videoBytesSent - sreamStats.videoBytesSent) / 1024.0 / clientPeriod ) ) * 8;
		sreamStats.videoBytesSent = videoBytesSent;
		sreamStats.videoFpsSent = videoFpsSent;
		sreamStats.videoEncodeMs = videoEncodeMs;
		sreamStats.videoRtt = videoRtt;
		sreamStats.videoqpSum = videoqpSum;

		if(videoPacketsSent != 0)
			calcLostRate(videoPacketsSent, videoPacketsLostSent, sreamStats, true);



		// Total
		sreamStats.totalBitrateSent = Util.Decimal2(sreamStats.videoBitrateSent + sreamStats.audioBitrateSent);
		// Sum of the two media byte totals saved just above, not the candidate-pair counter held
		// in the totalBytesSent field.
		sreamStats.totalBytesSent = sreamStats.videoBytesSent + sreamStats.audioBytesSent;


		// Stores the live publisher object, not a copy.
		peerStats = sreamStats;
	}
	
	
	/**
	 * Mirrors handlePublisherStats for received media, then also feeds the video quality
	 * estimator.
	 */
	final void handleSubscriberStats() {
		if (checkWorkable() == false) return;
		
		SubscriberStats sreamStats = this.mSubscriberStats;
		
		// Audio
		sreamStats.audioBitrateReceived = Util.Decimal2((( audioBytesReceived - sreamStats.audioBytesReceived) / 1024.0 / clientPeriod )) * 8;
		sreamStats.audioBytesReceived = audioBytesReceived;
		sreamStats.audioJitterBufferMs = audioJitterBufferMs;
		sreamStats.audioOutputLevel = audioOutputLevel;
		sreamStats.totalAudioEnergy = audioOutputEnergy;
		if (audioPacketsReceived != 0)
			calcLostRate(audioPacketsReceived, audioPacketsLostReceived, sreamStats, false);
		
		// Video
		sreamStats.videoBitrateReceived = Util.Decimal2(( (videoBytesReceived - sreamStats.videoBytesReceived) / 1024.0 / clientPeriod ) ) * 8;
		sreamStats.videoBytesReceived = videoBytesReceived;
		sreamStats.videoFpsDecode = videoFpsDecode;
		sreamStats.videoFpsOutput = videoFpsOutput;
		sreamStats.videoFpsReceived = videoFpsReceived;
		sreamStats.videoCurrentDelayMs = videoCurrentDelayMs;
		sreamStats.videoDecodeMs = videoDecodeMs;
		sreamStats.videoJitterBufferMs = videoJitterBufferMs;
		
		if (videoPacketsReceived != 0)
			calcLostRate(videoPacketsReceived, videoPacketsLostReceived, sreamStats, true);
		
		// The sample uses this round's video loss rate, the report counter, the pixel count from
		// the frame size last copied in by handleCommonStats, and the video jitter buffer delay.
		videoQuality.addSample(System.currentTimeMillis(), (float)sreamStats.videoPacketsLostRateReceived, mReportCount, sreamStats.videoFrameWidth * sreamStats.videoFrameHeight, sreamStats.videoJitterBufferMs);
		
		// Written through mSubscriberStats, which is the same object as sreamStats.
		mSubscriberStats.videoMos = videoQuality.estimateLevel();
		
		// Total
		sreamStats.totalBitrateReceived = Util.Decimal2(sreamStats.videoBitrateReceived + sreamStats.audioBitrateReceived);
		sreamStats.totalBytesReceived = sreamStats.videoBytesReceived + sreamStats.audioBytesReceived;


		peerStats = sreamStats;
	}

	/**
	 * Only the pair flagged as the active connection updates the connection fields, so reports for
	 * idle pairs leave the last values in place. googRtt and the role's byte counter must be
	 * present integers there, because parseInt throws on null or non-numeric text.
	 */
	final void parseCandidatePairStats(StatsReport report) {
		Map<String, String> reportMap = getReportMap(report);
		String activeConnection = reportMap.get("googActiveConnection");
		if( activeConnection != null && activeConnection.equals("true")){
			connectType = reportMap.get("googRemoteCandidateType");
			localIpAddress = reportMap.get("googLocalAddress");
			remoteIpAddress = reportMap.get("googRemoteAddress");
			transportType = reportMap.get("googTransportType");
			totalRtt = Integer.parseInt(reportMap.get("googRtt"));
			if(mRole == Peer.Role.Publisher) {
				totalBytesSent = Integer.parseInt(reportMap.get("bytesSent"));
			}else if(mRole == Peer.Role.Subscriber){
				totalBytesReceived = Integer.parseInt(reportMap.get("bytesReceived"));
			}
		}


	}
	
	// ------------------------ Parsing Function ------------------------
	final void parsePublisherStats(StatsReport report) {
		// Reports without a mediaType are ignored. A mediaType naming both kinds would fill both
		// sets of fields.
		Map<String, String> reportMap = getReportMap(report);
		String mediaType = reportMap.get("mediaType");
		if (mediaType == null)
			return;
		
		boolean isAudioStats = mediaType.contains("audio");
		boolean isVideoStats = mediaType.contains("video");
		
		if (isVideoStats) {
			// Each listed name matches exactly one branch below. Missing or empty values are
			// skipped, so the field keeps its last reading. Values must be integers, as parseInt
			// rejects decimals.
			for (String name : new String[]{"bytesSent", "googFrameRateSent", "packetsLost", "packetsSent", "googAvgEncodeMs", "googRtt", "googFrameHeightInput", "googFrameWidthInput","qpSum"}) {
				String value = reportMap.get(name);
				if (value == null || value.isEmpty())
					continue;
				int numValue = Integer.parseInt(value);
				
				if (name.contains("bytesSent")) {
					videoBytesSent = numValue;
				}
				if (name.contains("googFrameRateSent")) {
					videoFpsSent = numValue;
				}
				if (name.contains("packetsLost")) {
					videoPacketsLostSent = numValue;
				}
				if (name.contains("packetsSent")) {
					videoPacketsSent = numValue;
				}
				if (name.contains("googAvgEncodeMs")) {
					videoEncodeMs = numValue;
				}
				if (name.contains("googRtt")) {
					videoRtt = numValue;
				}
				if (name.contains("googFrameHeightInput")) {
					videoFrameHeight = numValue;
				}
				if (name.contains("googFrameWidthInput")) {
					videoFrameWidth = numValue;
				}
				if (name.contains("qpSum")) {
					videoqpSum = numValue;
				}
			}
			
			// The codec name is replaced only when the report carries one.
			if (reportMap.get("googCodecName") != null) {
				videoCodecName = reportMap.get("googCodecName");
			}
		} 
		
		if (isAudioStats) {
			for (String name : new String[]{"bytesSent", "packetsLost", "packetsSent", "googRtt", "audioInputLevel"}) {
				String value = reportMap.get(name);
				if (value == null || value.isEmpty())
					continue;
				int numValue = Integer.parseInt(value);
				
				if (name.contains("bytesSent")) {
					audioBytesSent = numValue;
				}
				if (name.contains("packetsLost")) {
					audioPacketsLostSent = numValue;
				}
				if (name.contains("packetsSent")) {
					audioPacketsSent = numValue;
				}
				if (name.contains("googRtt")) {
					audioRtt = numValue;
				}
				if (name.contains("audioInputLevel")) {
					audioInputLevel = numValue;
				}
			}
			
			// totalAudioEnergy is read with parseDouble, unlike the integer counters above.
			if (reportMap.get("totalAudioEnergy") != null) {
				audioInputEnergy = Double.parseDouble(reportMap.get("totalAudioEnergy"));
			}
			
			if (reportMap.get("googCodecName") != null) {
				audioCodecName = reportMap.get("googCodecName");
			}
		}
	}
	
	final void parseSubscriberStats(StatsReport report) {
		// Same structure as parsePublisherStats, applied to inbound reports. The frame height and
		// width here overwrite the same fields the publisher path uses.
		Map<String, String> reportMap = getReportMap(report);
		String mediaType = reportMap.get("mediaType");
		if (mediaType == null)
			return;
		
		boolean isAudioStats = mediaType.contains("audio");
		boolean isVideoStats = mediaType.contains("video");
		
		if (isVideoStats) {
			// googJitterBufferMs appears in both name lists but lands in the video or the audio
			// field depending on the report's media kind.
			for (String name : new String[]{"bytesReceived", "googFrameRateDecoded", "googFrameRateOutput", "googFrameRateReceived", "packetsLost", "packetsReceived", "googCurrentDelayMs", "googDecodeMs", "googJitterBufferMs", "googFrameHeightReceived", "googFrameWidthReceived"}) {
				String value = reportMap.get(name);
				if (value == null || value.isEmpty())
					continue;
				int numValue = Integer.parseInt(value);
				
				if (name.contains("bytesReceived")) {
					videoBytesReceived = numValue;
				}
				if (name.contains("googFrameRateDecoded")) {
					videoFpsDecode = numValue;
				}
				if (name.contains("googFrameRateOutput")) {
					videoFpsOutput = numValue;
				}
				if (name.contains("googFrameRateReceived")) {
					videoFpsReceived = numValue;
				}
				if (name.contains("packetsLost")) {
					videoPacketsLostReceived = numValue;
				}
				if (name.contains("packetsReceived")) {
					videoPacketsReceived = numValue;
				}
				if (name.contains("googCurrentDelayMs")) {
					videoCurrentDelayMs = numValue;
				}
				if (name.contains("googDecodeMs")) {
					videoDecodeMs = numValue;
				}
				if (name.contains("googJitterBufferMs")) {
					videoJitterBufferMs = numValue;
				}
				if (name.contains("googFrameHeightReceived")) {
					videoFrameHeight = numValue;
				}
				if (name.contains("googFrameWidthReceived")) {
					videoFrameWidth = numValue;
				}
			}
			
			if (reportMap.get("googCodecName") != null) {
				videoCodecName = reportMap.get("googCodecName");
			}
		} 
		
		if (isAudioStats) {
			for (String name : new String[]{"bytesReceived", "packetsLost", "packetsReceived", "googJitterBufferMs", "audioOutputLevel"}) {
				String value = reportMap.get(name);
				if (value == null || value.isEmpty())
					continue;
				int numValue = Integer.parseInt(value);
				
				if (name.contains("bytesReceived")) {
					audioBytesReceived = numValue;
				}
				if (name.contains("packetsLost")) {
					audioPacketsLostReceived = numValue;
				}
				if (name.contains("packetsReceived")) {
					audioPacketsReceived = numValue;
				}
				if (name.contains("googJitterBufferMs")) {
					audioJitterBufferMs = numValue;
				}
				if (name.contains("audioOutputLevel")) {
					audioOutputLevel = numValue;
				}
			}
			
			if (reportMap.get("totalAudioEnergy") != null) {
				audioOutputEnergy = Double.parseDouble(reportMap.get("totalAudioEnergy"));
			}
			
			if (reportMap.get("googCodecName") != null) {
				audioCodecName = reportMap.get("googCodecName");
			}
		}
	}

	public void setStatsReporter(PeerStatsReporter reporter) {
		mReporter = reporter;
	}

	/**
	 * Receives a clone of the result object after each round that reaches fireStats.
	 */
	public interface PeerStatsObserver {
		public void onStats(PeerStats ps);
	}
	public interface PeerStatsReporter {
		public void onComplete(ArrayList<StatsReport> rprts);
	}
	
	/* PeerStats used to report to external */
	public class PeerStats implements Cloneable {
		public double totalAudioEnergy;

		/**
		 * Packet totals at the last round that saw loss, which are the baseline calcLostRate
		 * divides by; kept in the base class so both roles share them.
		 */
		public int lastTotalPacketsWhenLostVideo;
		public int lastTotalPacketsWhenLostAudio;


		public String videoCodecName;		
		public String audioCodecName;

		/**
		 * Stream id, filled in by handleCommonStats.
		 */
		public String id;


		public String connectType;
		public String localIpAddress;
		public String remoteIpAddress;
		public String transportType;
		public int videoFrameHeight;
		public int videoFrameWidth;

		public int totalRtt;
		

		/**
		 * Shallow copy; every field is a primitive or a string, so the copy is unaffected by later
		 * updates.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
		/**
		 * Serializes every public field, inherited ones included, through reflection, so subclass
		 * fields appear without extra code. JSONObject.put drops null strings. A non-finite double
		 * such as NaN makes put throw, which turns the whole result into an empty string.
		 */
		@Override
		public String toString(){  
			try{  
				JSONObject json=new JSONObject();
				//反射遍历该类的所有字段
				Class<?> cls=this.getClass();  
				Field[] fields=cls.getFields();  
				for(int i=0;i<fields.length;i++){  
					Field f=fields[i];  
					json.put(f.getName(), f.get(this));
				}  
				return json.toString();
			}catch(IllegalAccessException e){
				e.printStackTrace();
			}catch(JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class PublisherStats extends PeerStats {
		/* Transfer Data Statistics.*/
		public int audioBytesSent;		// audio bytesSent
		/**
		 * Kilobits for the period, computed in handlePublisherStats from the byte growth.
		 */
		public double audioBitrateSent;		// audio bitrate, (bytesSent_current - bytesSent_previous) / 1024 * 8;
		public int audioRtt;			// audio RTT (round trip time)
		public int audioInputLevel;	// audio input level
		
		public int audioPacketsLostSent;	// audio packets lost
		public int audioPacketsSent;	// audio packets sent
		/**
		 * A fraction, not a percentage: 0.02 means 2 percent of the packets sent since the last
		 * loss were lost.
		 */
		public double audioPacketsLostRateSent;
		
		public int  videoBytesSent;
		public double videoBitrateSent;		// video bitrate
		public int videoFpsSent;		// video fps sent
		public int videoPacketsLostSent;
		public double videoPacketsLostRateSent;
		public int videoPacketsSent;
		public int videoEncodeMs;		// video encode ms
		public int videoRtt;			// video RTT (round trip time)
		public int videoqpSum;
		
		public int totalBytesSent;
		public double totalBitrateSent;
		public int totalPacketsSent;	//	audio + video packets sent

	}
	
	/**
	 * Received-side counterpart of PublisherStats; its Received totals also serve as the next
	 * round's baselines.
	 */
	public class SubscriberStats extends PeerStats {
		/* Transfer Data Statistics.*/
		public int audioBytesReceived;		// audio bytes received
		public double audioBitrateReceived; // audio bitrate, (bytesReceived_current - bytesReceived_previous) / 1024 * 8;
		public int audioPacketsLostReceived;	// audio packets lost
		public int audioPacketsReceived;
		public double audioPacketsLostRateReceived;
		public int audioJitterBufferMs;
		public int audioOutputLevel;	// audio output level
		
		public int  videoBytesReceived;
		public double videoBitrateReceived; // video bitrate
		public int videoFpsDecode;
		public int videoFpsOutput;
		public int videoFpsReceived;
		public int videoPacketsLostReceived;
		public int videoPacketsReceived;
		/**
		 * A fraction computed by calcLostRate from received counts, and the loss figure fed to the
		 * quality estimator.
		 */
		public double videoPacketsLostRateReceived;
		public int videoCurrentDelayMs;
		public int videoDecodeMs;
		public int videoJitterBufferMs;
		/**
		 * Level returned by the quality estimator for the latest subscriber round.
		 */
		public int videoMos;
		
		public int totalBytesReceived;
		public double totalBitrateReceived;
	}// end of class SubscriberStats
	
	
}
