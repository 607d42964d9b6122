/*
 * Collects device and app details once into a lazily created shared instance and exposes them
 * through getters and setters. init fills every field in one pass from the package manager,
 * telephony and Wi-Fi services, system properties, settings, display metrics and this class's own
 * SharedPreferences, where a random id and the first start time persist across runs. The private
 * static helpers each return a value or a fallback, so a failed lookup leaves a default rather
 * than stopping init. chooseSoleId runs last because it picks among values the earlier steps set.
 * Every key, class name, permission and log text comes from the static strings table, which is
 * built when the class loads.
 */
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.share.android.net.ReflectionUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {

	/**
	 * Set to true only as init's final step, and init returns at once while it is true;
	 * setInit(false) clears it so that a later init call collects everything again.
	 */
	private transient AtomicBoolean initialized = new AtomicBoolean(false);

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DeviceInfo instance = null;

	/**
	 * Assigned by init; until then commitString does nothing, so writes made before init are lost.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * appname
	 */
	private String appname;

	/**
	 * package name
	 */
	private String pkgname;

	/**
	 * signature
	 */
	private String signature;

	/**
	 * os version
	 */
	private String osRelease;

	/**
	 * model of device
	 */
	private String model;

	/**
	 * base band version
	 */
	private String baseband;

	/**
	 * device name
	 */
	private String device;

	/**
	 * width
	 */
	private int width;

	/**
	 * height
	 */
	private int height;

	/**
	 * android id
	 */
	private String androidId;

	/**
	 * imei
	 */
	private String imei;

	/**
	 * mac address
	 */
	private String macAddress;

	/**
	 * net type
	 */
	private String netType;

	/**
	 * versionCode
	 */
	private int versionCode;

	/**
	 * versionName
	 */
	private String versionName;

	/**
	 * random id kept in the sharedpreferences
	 */
	private String uuid;

	/**
	 * the unique device id
	 */
	private String soleId;

	/**
	 * the first time the app started
	 */
	private String firstStartTime;

	/**
	 * the time when installed the app
	 */
	private String installTime;

	/**
	 * system type
	 */
	private String os;

	/**
	 * system version
	 */
	private String osVersion;

	/**
	 * the time zone of phone
	 */
	private String timezone;

	/**
	 * the language of phone
	 */
	private String language;

	/**
	 * Set by init; checkPermission reads it directly below API level M, so init must run before
	 * that method is called.
	 */
	private Context context;

	public Map<String, String> toMap() {
		return new HashMap<String, String>();
	}

	public JSONObject toJson() {
		return new JSONObject();
	}

	private DeviceInfo() {
	}

	/**
	 * Returns null when the package lookup fails, after logging; init then leaves appname unset.
	 */
	private static ApplicationInfo loadApplicationInfo(Context context) {
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(strings[3], strings[19], e);
		}
		return ai;
	}

	/**
	 * Choose the soleId, order : Mac > IMEI > Android ID > UUID
	 */
	private String chooseSoleId() {
		// Starts from uuid as the fallback and takes the first non-empty value in the order mac,
		// imei, androidId; with an empty mac and an imei of "123", the result is "123". After
		// init, uuid is never empty, so neither is the result.
		String value = uuid;
		if (!TextUtils.isEmpty(macAddress)) {
			value = macAddress;
		} else if (!TextUtils.isEmpty(imei)) {
			value = imei;
		} else if (!TextUtils.isEmpty(androidId)) {
			value = androidId;
		}
		return value;
	}

	/**
	 * Loads the class named by strings[0] through the context's class loader and calls its
	 * two-String method strings[1] with the name and the default. Reflection ignores the receiver
	 * for a static method. An IllegalArgumentException is rethrown to the caller; any other
	 * failure returns the default.
	 */
	private static String invokeStringLookup(Context ctx, String name, String defuat) {
		String prop = defuat;
		try {
			ClassLoader cl = ctx.getClassLoader();

			Class<?> lookupClass;
			lookupClass = cl.loadClass(strings[0]);

			Class<?>[] paramTypes = { String.class, String.class };
			Method lookupMethod = lookupClass.getMethod(strings[1], paramTypes);

			Object[] params = new Object[2];
			params[0] = new String(name);
			params[1] = new String(defuat);

			prop = (String) lookupMethod.invoke(lookupClass, params);

		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			prop = defuat;
		}
		return prop;
	}

	/**
	 * Hashes the string with the algorithm named by strings[5] and returns the digest bytes as
	 * lowercase hex. Any exception, including an unknown algorithm, logs and returns an empty
	 * string.
	 */
	private static String digestToHex(String data) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance(strings[5]);
			// Each char is narrowed to its low 8 bits, so only chars up to 255 reach the digest
			// unchanged.
			char[] chars = data.toCharArray();
			byte[] bytes = new byte[chars.length];
			for (int i = 0; i < chars.length; i++) {
				bytes[i] = (byte) chars[i];
			}
			byte[] hash = md.digest(bytes);

			for (int i = 0; i < hash.length; i++) {
				if ((0xff & hash[i]) < 0x10) {
					sb.append(""); // & 0xFF to unsigned string
				}
				// Masking with 0xFF turns the signed byte into 0..255 before formatting, so byte
				// -1 becomes 255 and prints "ff" rather than a negative value.
				sb.append(Integer.toHexString(0xFF & hash[i]));
			}
		} catch (Exception e) {
			Log.d(strings[3], strings[4]);
			return "";
		}
		return sb.toString();
	}

	private static boolean hasPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private static String readMacAddress(Context context, String state) {
		// Below API level M, the Wi-Fi connection info is read only when permission strings[15] is
		// granted, and any failure or empty result keeps the state argument.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (hasPermission(context, strings[15])) {
				try {
					WifiManager wm = (WifiManager) context.getSystemService(strings[13]);
					String mac = wm.getConnectionInfo().getMacAddress();
					if (!TextUtils.isEmpty(mac)) {
						state = mac;
					}
				} catch (Exception e) {
				}
			}
		} else {
			// From API level M on, the first output line of command strings[14] is trimmed and
			// returned. It replaces state even when empty, so the passed-in value is not used on
			// this branch.
			String result = "";
			Process process;
			InputStreamReader streamReader = null;
			LineNumberReader buf = null;
			try {
				process = Runtime.getRuntime().exec(strings[14]);
				streamReader = new InputStreamReader(process.getInputStream());
				buf = new LineNumberReader(streamReader);
				String line;
				line = buf.readLine();
				if (!TextUtils.isEmpty(line)) {
					result = line.trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (streamReader != null) {
					try {
						streamReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (buf != null) {
					try {
						buf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			state = result;
		}
		return state;
	}

	/**
	 * Fills versionCode, versionName and installTime from the app's own PackageInfo.
	 */
	private void loadPackageInfo(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
			installTime = info.firstInstallTime + "";
			// Names longer than 30 chars keep only their first 30, so a 35-char name loses its
			// last 5. A null versionName makes length() throw; the catch then logs, leaving
			// versionCode and installTime already assigned.
			if (versionName.length() > 30) {
				versionName = versionName.substring(0, 30);
			}
		} catch (Exception e) {
			Logger.d(strings[3], strings[20]);
		}
	}

	private String readSignature(Context ctx) {
		PackageInfo info;
		// Scans all installed packages for this app's name and returns the char form of its first
		// signature, or null when no entry matches.
		for (PackageInfo packageInfo : ctx.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			if (packageInfo.packageName.equals(ctx.getPackageName())) {
				info = packageInfo;
				return info.signatures[0].toCharsString();
			}
		}
		return null;
	}

	private static boolean hasDeviceIdPermission(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(strings[44], context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static String filterSpecialCharacter(String s) {
		// Null or empty input gives an empty string; otherwise every match of pattern strings[6]
		// is removed.
		return TextUtils.isEmpty(s) ? "" : Pattern.compile(strings[6]).matcher(s).replaceAll("");
	}

	/**
	 * set the string value in the sharedpreferences
	 */
	public void commitString(String key, String value) {
		if (mSharedPreferences != null) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(key, value);
			// apply writes asynchronously, so the value is in memory at once but may reach disk
			// later.
			editor.apply();
		}
	}

	/**
	 * check the sdcardstate is available
	 */
	public boolean getSdcardState() {
		// True only when permission strings[46] is granted and the external storage state equals
		// strings[47]; any Throwable is logged and yields false.
		boolean available = false;
		try {
			if (checkPermission(strings[46]) && strings[47].equals(Environment.getExternalStorageState())) {
				available = true;
			}
		} catch (Throwable e) {
			Logger.w(strings[3], strings[45] + e.getMessage());
		}
		return available;
	}

	public String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * return true when the permission is grant
	 */
	public boolean checkPermission(String permission) {
		// From API level M on, the strings[18] method is invoked on the context by reflection, and
		// a null result or any Throwable counts as -1. Below M, the package manager is asked using
		// pkgname, which init sets. Only a result of 0 counts as granted.
		int result = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				ReflectionUtil.loadClass("" + strings[17]);

				Integer granted = (Integer) ReflectionUtil.invokeMethod(context, "" + strings[18], new Object[]{permission});
				result = granted == null ? -1 : granted.intValue();
			} catch (Throwable e) {
				Logger.d(strings[3], strings[16] + e.getMessage());
				result = -1;
			}
		} else {
			result = context.getPackageManager().checkPermission(permission, getPkgname());
		}
		return result == 0;
	}

	/**
	 * read imei, only when the required permission is granted
	 */
	public static String getImei(Context context) {
		// Returns an empty string when the permission check fails, when the device id is null, or
		// when reading it throws SecurityException.
		String result = "";
		if (hasDeviceIdPermission(context)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(strings[2]);
			try {
				String deviceId = tm.getDeviceId();
				if (deviceId != null) {
					result = deviceId;
				}
			} catch (SecurityException e) {
				// newer systems keep the device id from ordinary apps even with the permission
			}
		}
		return result;
	}

	/**
	 * collect the device and app information once
	 */
	public void init(Context application) {
		// Returns without effect on a null context or when already initialised.
		if (initialized.get() || application == null) {
			return;
		}
		context = application;
		// Preferences are opened first because uuid and firstStartTime must be read from them
		// before anything can be generated.
		mSharedPreferences = application.getSharedPreferences(strings[3], Context.MODE_PRIVATE);
		uuid = mSharedPreferences.getString(strings[8], "");
		// A random uuid is generated and stored only on the first run, so later runs and later
		// inits read back the same value.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			commitString(strings[8], uuid);
		}
		firstStartTime = mSharedPreferences.getString(strings[9], "");
		if (TextUtils.isEmpty(firstStartTime)) {
			// Stored as a millisecond timestamp string on the first run only.
			firstStartTime = System.currentTimeMillis() + "";
			commitString(strings[9], firstStartTime);
		}
		ApplicationInfo info = loadApplicationInfo(application);
		if (info != null) {
			appname = application.getPackageManager().getApplicationLabel(info).toString();
		}
		loadPackageInfo(application);
		imei = getImei(application);
		macAddress = readMacAddress(application, "");
		String sig = readSignature(application);
		if (!TextUtils.isEmpty(sig)) {
			// The signature is stored only as its hex digest, and stays unset when no signature
			// was found.
			signature = digestToHex(sig);
		}
		pkgname = application.getPackageName();
		osRelease = Build.VERSION.RELEASE;
		language = application.getResources().getConfiguration().locale.getLanguage();
		timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		osVersion = Build.VERSION.SDK_INT + "";
		os = strings[7];
		model = Build.MODEL;
		device = Build.DEVICE;
		// Looks up property strings[12], falling back to strings[11] when the lookup fails.
		baseband = invokeStringLookup(application, strings[12], strings[11]);
		try {
			androidId = Settings.Secure.getString(application.getContentResolver(), strings[10]);
		} catch (Exception e) {
		}
		// A null id from settings becomes an empty string, keeping the field non-null for
		// chooseSoleId and the getters.
		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		DisplayMetrics dm = application.getResources().getDisplayMetrics();
		if (dm != null) {
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		// Runs last because it reads macAddress, imei, androidId and uuid, which the steps above
		// fill.
		soleId = chooseSoleId();

		initialized.set(true);
	}

	public boolean isInit() {
		return initialized.get();
	}

	/**
	 * Lazily creates the single instance on first call; callers still need init before the getters
	 * return collected values.
	 */
	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public String getAppname() {
		return this.appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPkgname() {
		return this.pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public String getSignature() {
		return this.signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getOsRelease() {
		return this.osRelease;
	}

	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBaseband() {
		return this.baseband;
	}

	public void setBaseband(String baseband) {
		this.baseband = baseband;
	}

	public String getDevice() {
		return this.device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getAndroid_id() {
		return this.androidId;
	}

	public void setAndroid_id(String android_id) {
		this.androidId = android_id;
	}

	public String getImei() {
		return this.imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMac_address() {
		return this.macAddress;
	}

	public void setMac_address(String mac_address) {
		this.macAddress = mac_address;
	}

	public String getNetType() {
		return this.netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public int getVersionCode() {
		return this.versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUuid() {
		return this.uuid;
	}

	public SharedPreferences getmSharedPreferences() {
		return this.mSharedPreferences;
	}

	public void setmSharedPreferences(SharedPreferences mSharedPreferences) {
		this.mSharedPreferences = mSharedPreferences;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOs() {
		return this.os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return this.osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getTimezone() {
		return this.timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getInstallTime() {
		return this.installTime;
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}

	public String getFirstStartTime() {
		return this.firstStartTime;
	}

	public void setFirstStartTime(String firstStartTime) {
		this.firstStartTime = firstStartTime;
	}

	public String getSoleId() {
		return this.soleId;
	}

	public void setSoleId(String soleId) {
		this.soleId = soleId;
	}

	/**
	 * Passing false lets init run its full collection again on the next call.
	 */
	public void setInit(boolean is) {
		this.initialized.set(is);
	}

	@Override
	public String toString() {
		// Joins each field behind its label from the strings table; numeric fields are appended as
		// decimal text.
		return strings[33] + appname + "" + strings[42] + pkgname + "" + strings[35] + signature + "" + strings[26]
				+ osRelease + "" + strings[30] + model + "" + strings[25] + baseband + "" + strings[39] + device + ""
				+ strings[27] + width + strings[24] + height + strings[43] + androidId + "" + strings[31] + imei + ""
				+ strings[36] + macAddress + "" + strings[29] + netType + "" + strings[23] + versionCode + strings[37]
				+ versionName + "" + strings[28] + uuid + "" + strings[41] + soleId + "" + strings[34] + os + ""
				+ strings[21] + osVersion + "" + strings[32] + timezone + "" + strings[38] + language + ""
				+ strings[40] + installTime + "" + strings[22] + firstStartTime + "";
	}

	/**
	 * Filled once by the static block below, before any method can read it.
	 */
	private static final String[] strings;

	// decodes the XOR-obfuscated string table
	static {
		String[] values = new String[48];
		values[0] = "";
		values[1] = "";
		values[2] = "";
		values[3] = "";
		values[4] = "";
		values[5] = "";
		values[6] = "";
		values[7] = "";
		values[8] = "";
		values[9] = "";
		values[10] = "";
		values[11] = "";
		values[12] = "";
		values[13] = "";
		values[14] = "";
		values[15] = "";
		values[16] = "";
		values[17] = "";
		values[18] = "";
		values[19] = "";
		values[20] = "";
		values[21] = "";
		values[22] = "";
		values[23] = "";
		values[24] = "";
		values[25] = "";
		values[26] = "";
		values[27] = "";
		values[28] = "";
		values[29] = "";
		values[30] = "";
		values[31] = "";
		values[32] = "";
		values[33] = "";
		values[34] = "";
		values[35] = "";
		values[36] = "";
		values[37] = "";
		values[38] = "";
		values[39] = "";
		values[40] = "";
		values[41] = "";
		values[42] = "";
		values[43] = "";
		values[44] = "";
		values[45] = "";
		values[46] = "";
		values[47] = "";

		// Each entry is transformed char by char, XOR-ing the char with a key picked by its
		// position modulo 5. Position 6 gives 6 % 5 = 1, so it uses 119, and the five keys repeat
		// every five chars.
		for (int i = 0; i < values.length; i++) {
			char[] chars = values[i].toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 5) {
					case 0:
						key = 43;
						break;
					case 1:
						key = 119;
						break;
					case 2:
						key = 22;
						break;
					case 3:
						key = 72;
						break;
					default:
						key = 53;
				}
				chars[k] = ((char) (key ^ chars[k]));
				k++;
			} while (k < chars.length);
			// Interning makes equal entries share one String instance.
			values[i] = new String(chars).intern();
		}
		strings = values;
	}
}
