/*
 * Loads the app's news data from a server as XML strings, parses each into a form object and keeps
 * the latest result in public static fields that screens read directly. Almost every request
 * builds a servlet URL on getBaseUrl and goes through getlocalxml, which falls back to a bundled
 * asset with the given file name when the network returns nothing. Paper covers and page lists can
 * first be read from a per-paper folder on the SD card before the network is tried. The class also
 * records screen size and density for dp conversion, checks for app updates, sends feedback and
 * keeps login values in SharedPreferences. setDeviceType must run before the density helpers,
 * because density starts at zero.
 */
package com.valrario.android.news.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valrario.android.news.NewsMagApplication;
import com.valrario.android.news.form.WMAdForm;
import com.valrario.android.news.form.WMCityForm;
import com.valrario.android.news.form.WMCoverForm;
import com.valrario.android.news.form.WMNewsForm;
import com.valrario.android.news.form.WMPaperForm;
import com.valrario.android.news.form.WMRecommendForm;
import com.valrario.android.news.form.WMTypeForm;
import com.valrario.android.news.form.WMWeatherForm;
import com.valrario.android.news.parse.AdParse;
import com.valrario.android.news.parse.CityParse;
import com.valrario.android.news.parse.CoverParse;
import com.valrario.android.news.parse.NewsParse;
import com.valrario.android.news.parse.NewsTypeParse;
import com.valrario.android.news.parse.PaperParse;
import com.valrario.android.news.parse.RecommendParse;
import com.valrario.android.news.parse.WeatherParse;
import com.valrario.android.news.tools.HttpClientConnector;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * <p>
 * 整报数据管理类.
 * </p>
 */
public class WholeMagDatas
{
	/* Domain Data. */
	/* 当前城市表单. */
	public static WMCityForm cityForm;
	/* 当前报纸栏目. */
	public static WMTypeForm typeForm;
	/* 天气表单. */
	public static WMWeatherForm weatherForm;
	/* 广告表单. */
	public static WMAdForm adForm;
	/* 推荐表单. */
	public static WMRecommendForm recommendForm;
	/* 报纸推荐表单. */
	public static WMPaperForm homeSearchForm;
	/* 封面表单. */ 
	public static WMCoverForm coverForm;
	/* 重点报道表单. */
	public static WMPaperForm hotForm;
	/* 用户收藏表单. */
	public static WMNewsForm collectNewsForm;
	/**
	 * Filled by setDeviceType; screenHeight always holds the longer side and screenWidth the
	 * shorter, whatever the orientation.
	 */
	public static int screenHeight;
	public static int screenWidth;
	/**
	 * Display density factor from DisplayMetrics; it stays 0 until setDeviceType runs, so the dp
	 * helpers return 0 before that call.
	 */
	public static float denisity;
	public static boolean orderupdate = true;
	public static boolean bookmarkupdate = true;
	public static boolean downloadupdate = true;
	
	public static boolean cityupdate = true;
	
	/**
	 * Download address from the last version reply that held both tags; it is written even when no
	 * update is reported.
	 */
	private static String androidurl = null;
	
	/**
	 * Read only by getBaseUrl to pick the server root.
	 */
	public static int netType = 1;
	
	/**初始化城市/推荐/收藏/栏目信息.
	 * @param context
	 */
	public static void initStartupDatas(Context context, String version)
	{
		// This settings file is separate from the wholemag file used for login values; wm_city_id
		// defaults to 1 when nothing is stored yet.
		SharedPreferences settings = context.getSharedPreferences("wm_setting", Context.MODE_PRIVATE);
		// 初始化城市/推荐信息. 
		setCityForm();
		setRecommend();
		// 初始化收藏/栏目信息.
		getUserCollectionForm(getPhone(context), 1);
		// Columns are fetched last, for the saved city ID; the collection request before it is
		// keyed by the telephony device ID from getPhone and asks for page 1.
		setTypeForm(settings.getInt("wm_city_id", 1));
	}
	
	/** 获取地址. */
	public static String getIpFromOrg()
	{
		InetAddress add;
		try {
			// 获取ip地址.
			add = InetAddress.getByName(WholeMagConstants.SERVER_ORG_URL);
			// getByName does a DNS lookup, so the call blocks; on UnknownHostException the method
			// returns null.
			return add.getHostAddress();
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 设置城市信息. */
	public static boolean setCityForm()
	{
		String path = getBaseUrl() + "GetAllCityServlet";
		String cityUrlString = getlocalxml( path,"city.xml");
		// When the fetch yields null, cityForm keeps its previous value; the boolean tells the
		// caller whether parsing happened.
		if (cityUrlString == null) {
			return false;
		}
		// 解析城市xml.
		cityForm = CityParse.parse(cityUrlString);
		return true;
	}
	
	/** 设置栏目表单. */
	public static void setTypeForm(int cityID)
	{
		// Columns depend on the city, so the ID goes into the query, but the fallback asset
		// type.xml is the same for every city.
		String path = getBaseUrl() + "newsTypeServlet?cityID=" + cityID;
		String typeUrlString = getlocalxml( path,"type.xml");
		// 解析栏目xml.
		typeForm = NewsTypeParse.parse(typeUrlString);
	}
	
	/** 设置天气信息. */
	public static void setWeather(String cityName)
	{
		// The one-argument URLEncoder.encode uses the platform default charset, so city names with
		// spaces or non-ASCII text stay in one parameter.
		String path = getBaseUrl() + "WeatherServlet?cityName=" + URLEncoder.encode(cityName);
		String typeUrlString = getlocalxml(path,"weather.xml");
		weatherForm = WeatherParse.parse(typeUrlString);
	}
	
	/** 设置广告信息. */
	public static void setAdForm()
	{
		String path = getBaseUrl() + "AdvertisementServlet";
		String typeUrlString = getlocalxml( path,"ad.xml");
		// Each setter replaces its static form wholesale, and readers see the new object only
		// after parse returns.
		adForm = AdParse.parse(typeUrlString);
	}
	/** 设置推荐应用信息. */
	public static void setRecommend()
	{
		String path = getBaseUrl() + "RecommendApplicationServlet";
		String RecommendUrlString = getlocalxml( path,"recommend.xml");
		recommendForm = RecommendParse.parse(RecommendUrlString);
	}
	/** 设置重点报道. */
	/**page从1开始*/
	public static WMPaperForm setHotForm(int cityID, int type,int page)
	{
		// Page numbering starts at 1; all pages share one fallback asset, so offline every page
		// shows the same bundled list.
		String path = getBaseUrl() + "hotNewsRankingServlet?page="+page+"&cityID=" + cityID + "&type=" + type;
		String hotUrlString = getlocalxml( path,"hotNewsRankingServlet.xml");
		// Paragraph tags are removed from the raw XML before parsing, so PaperParse gets the text
		// without those wrappers; hotForm is both stored and returned.
		hotUrlString=hotUrlString.replaceAll("<p>", "");
		hotUrlString=hotUrlString.replaceAll("</p>", "");
		hotForm = PaperParse.parse(hotUrlString);
		return hotForm;
	}
	/** 获取目录. */
	public static WMPaperForm getCalendarForm(String paper_id) {
		// Unlike the setters, this lookup and the next two return the parsed form without storing
		// it in a static field.
		String path = getBaseUrl() + "calendarServlet?paper_id="+paper_id;
		String homeRecommendString = getlocalxml( path,"calendarServlet.xml");
		return PaperParse.parse(homeRecommendString);
	}
	
	/** 搜索. */
	/**page从1开始*/
	public static WMPaperForm getSearchWordDetailedNewsForm(String search,int page) {
		// The search word is URL-encoded so spaces and non-ASCII text stay in one query parameter.
		String path = getBaseUrl() + "searchWordDetailedServlet?searchWord="+URLEncoder.encode(search)+"&page="+page;
		String searchWordDetailedString = getlocalxml( path,"searchWordDetailedServlet.xml");
		return PaperParse.parse(searchWordDetailedString);
	}
	/** 收藏列表*/
	public static WMPaperForm getUserCollectionForm(String phone, int page) {
		// Callers at startup pass the device ID from getPhone, which is sent as the iphone
		// parameter.
		String path = getBaseUrl() + "userCollectionServlet?iphone="+phone+"&page="+page;
		String homeRecommendString = getlocalxml( path,"userCollectionServlet.xml");
		return PaperParse.parse(homeRecommendString);
	}
	/** 获取  封面信息表单. */
	/**params：actName act点击属性
	 * paper_id 报纸id*/
	public static WMCoverForm getCoverForm(String actName, String paper_id,boolean isLocal)
	{
		String urlstring = "";
		// With isLocal, the cover is first looked up as <paper_id>.xml in the paper's SD card
		// folder; page -1 makes getLocalFileString use paperMenuServlet instead of a preview page
		// when that file is absent.
		if (isLocal) {
			urlstring = getLocalFileString(paper_id, paper_id + ".xml", -1);
		}
		// Only an empty or null result reaches plateServlet: no SD card, no paper folder, an
		// unreadable file, or isLocal false. A non-empty paperMenuServlet reply from the fallback
		// above is parsed as the cover as it stands.
		if(TextUtils.isEmpty(urlstring)||urlstring.length()<=0) {
			// 封面.
			String path = getBaseUrl() + "plateServlet?paper_id=" + paper_id;
			urlstring = getlocalxml( path,"plateServlet.xml");
		}
		
		coverForm = CoverParse.parse(urlstring);
		return coverForm;
	}
	
	/**
	 * Returns the file's text without line breaks when it exists under <SD path>/<paper_id>/, and
	 * an empty string when there is no SD card or no paper folder. When the folder exists but the
	 * file does not, it asks the server: a positive page gets that page's preview, and zero or a
	 * negative page gets the paper menu.
	 */
	private static String getLocalFileString(String paper_id, String filename, int page) {
		String urlstring = "";
		if (Tools.sdCardExist()) {
			String downdir = Tools.getSDPath();
			File wenjianjia = new File(downdir+"/"+paper_id);
			if (wenjianjia.exists()) {
				File file = new File(downdir+"/"+paper_id+"/"+filename);
				if (file.exists()) {
					try {
						// If reading fails mid-loop, the lines already appended are kept; the
						// stream is closed in finally either way.
						InputStream isfile = new FileInputStream(file);
						BufferedReader reader = new BufferedReader(new InputStreamReader(isfile));
						StringBuilder sb = new StringBuilder();
						try {
							String line = "";
							while ((line = reader.readLine()) != null) {
								sb.append(line);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								isfile.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						urlstring = sb.toString();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				else {
					if (page > 0) {
						String url= getBaseUrl() + "previewPaperServlet?paper_id="+paper_id+"&page="+page;
						// Preview pages skip getlocalxml, so they have no asset fallback.
						urlstring = HttpClientConnector.getStringByUrl(url);
					}
					else {
						String path = getBaseUrl() + "paperMenuServlet?paper_id=" + paper_id;
						urlstring = getlocalxml( path,"paperMenuServlet.xml");
					}
				}
			}
		}
		return urlstring;
	}
	
	/**获取新闻列表.
	 * params：
	 * paper_id：报纸id
	 * preview:本地文件名或预览地址
	 * page:页码
	 * isLocal:是否本地
	 * */
	public static WMNewsForm getNewsForm(String paper_id, String preview, int page,boolean isLocal) {
		String urlstring = "";
		if (isLocal) {
			// A null preview means the local file is named after the page, for example page 3
			// reads 3.xml; otherwise preview is used as the file name.
			String filename = preview;
			if (filename == null) {
				filename = page + ".xml";
			}
			urlstring = getLocalFileString(paper_id, filename, page);
		}
		if(TextUtils.isEmpty(urlstring)||urlstring.length()<=0) {
			// Without a preview the URL is built from paper_id and page; a given preview is
			// requested as it stands, with no asset fallback.
			if (preview == null) {
				preview = getBaseUrl() + "previewPaperServlet?paper_id="+paper_id+"&page="+page;
			}
			urlstring=HttpClientConnector.getStringByUrl(preview);
		}
		// The parsed page list is kept in collectNewsForm and replaces the previous page.
		collectNewsForm=NewsParse.parse(urlstring);
		return collectNewsForm;
	}

	/**获取分类推荐. 
	 * params
	 * id：0首页推荐，1分类推荐
	 * cityId:城市ID
	 * page:页码
	 * */
	public static WMPaperForm getCategoriesRecommendForm(int id, int cityID,int page) {
		// id 0 asks for home recommendations and 1 for a category; every page and city shares the
		// categoriesrecommend.xml fallback.
		String path = getBaseUrl() + "categoriesRecommendServlet?id="+id+"&cityID="+cityID+"&page="+page;
		String homeRecommendString = getlocalxml( path,"categoriesrecommend.xml");
		homeSearchForm = PaperParse.parse(homeRecommendString);
		return homeSearchForm;
	}
	
	/** 判断设备类型. */
	@SuppressWarnings("deprecation")
	public static void setDeviceType(Activity act)
	{
		DisplayMetrics displaymetrics  = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		// Rotation is undone by swapping. For example, a 1920x1080 landscape reading becomes
		// height 1920 and width 1080, so layout code always sees portrait values.
		if(screenHeight < screenWidth){   
		    //翻转       
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}
		denisity = displaymetrics.density;
	}
	
	/** 按照像素密度得到相应的宽度. */
	public static int getWidthRate(int dp){
		// dp times density, truncated toward zero; for example 15 dp at density 1.5 gives 22.5 and
		// returns 22.
		Float f = dp*denisity;
		return f.intValue();
	}
	
	public static int getHeightRate(int dp){
		// Same conversion as getWidthRate, since both axes use the one density factor.
		Float f = dp*denisity;
		return f.intValue();
	}
	
	/** 获取屏幕高度. 
	 * 如果是横屏的话，height与width交换了
	 */
	public static int getDeviceHeight()
	{
		return screenHeight;
	}
	
	/** 获取屏幕宽度.
	 * 如果是横屏的话，height与width交换了 
	 */
	public static int getDeviceWidth()
	{
		return screenWidth;
	}
	
	/*
	 * 调用服务端Server 接口 state 取值为 start：版本更新查询(第一个调用的服务端服务) download：文件下载 order：更新使用情况 book_id
	 * BookId 参数可选
	 */
	public static String sendToServer(String state, String book_id)
	{
		String result = null;
		// The method parameter is always start; state and book_id are sent as given, together with
		// the UUID from Utils.getUUID.
		String returnstr = HttpClientConnector.getStringByUrl(WholeMagConstants.SERVER_BASE_URL + "Server.do?method=start" + "&uuid=" + Utils.getUUID() + "&device=" + "android" + "&state=" + state + "&book_id=" + book_id);
		// Only the closing tags are checked before slicing. The offsets 16 and 12 are the lengths
		// of <androidversion> and <androidurl>, so each substring starts right after its opening
		// tag.
		if (returnstr.contains("</androidversion>") && returnstr.contains("</androidurl>")) {
			int androidv_startindex = returnstr.indexOf("<androidversion>"); //android版本
			int androidv_endindex = returnstr.indexOf("</androidversion>");
			String androidversion = returnstr.substring(androidv_startindex + 16, androidv_endindex);
			int androidurl_startindex = returnstr.indexOf("<androidurl>"); // 更新地址
			int androidurl_endindex = returnstr.indexOf("</androidurl>");
			androidurl = returnstr.substring(androidurl_startindex + 12, androidurl_endindex);
			// Any difference from the installed version, older or newer, returns the download URL;
			// an equal version (ignoring case) or a reply without both tags returns null.
			if(NewsMagApplication.getInstance().getVersion().compareToIgnoreCase(androidversion) != 0){
				result = androidurl;
			} 
		}
		return result;
	}
	
	public static String sendToServer(String title, String content, String email)
	{
		// Feedback goes straight to the server root, with all three fields URL-encoded.
		String url = WholeMagConstants.WMSERVER_BASE_URL4 + "SaveFeedbackServlet?title="+URLEncoder.encode(title)+"&content="+URLEncoder.encode(content)+"&email="+URLEncoder.encode(email);
		String returnstr = HttpClientConnector.getStringByUrl(url);
		// The text between the msg tags is returned, offset 5 being the length of <msg>; otherwise
		// a fixed thank-you string is returned.
		if (returnstr.contains("<msg>") && returnstr.contains("</msg>")) {
			int msg_endindex = returnstr.indexOf("</msg>");
			return returnstr.substring(returnstr.indexOf("<msg>") + 5, msg_endindex);
		}
		return "谢谢关注！";
	}
	/*
	 * 存储用户信息(手机号)
	 */
	public static void setUser(Context context,String usr)
	{
		// Login values live in the wholemag preferences file; commit writes synchronously before
		// it returns.
		SharedPreferences settings = context.getSharedPreferences("wholemag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("wholemaguser", usr);
		editor.commit();
	}
	/*
	 * 存储用户信息(密码)
	 */
	public static void setPass(Context context,String pass)
	{
		SharedPreferences settings = context.getSharedPreferences("wholemag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("wholemagpass", pass);
		editor.commit();
	}
	/*
	 * 获取用户信息(密码)
	 */
	public static String getPass(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("wholemag", Context.MODE_PRIVATE);
		// Null when no password has been stored yet.
		return settings.getString("wholemagpass", null);
	}
	
	
	/** 根据url获取xml串, 失败时读取assets中的文件. */
	private static String getlocalxml(String newsUrl, String filename)
	{
		// An empty reply is the signal for the offline path, and the asset with the given name is
		// then read from the app package.
		String newsString = HttpClientConnector.getStringByUrl(newsUrl);
		if (newsString.length() == 0) {
			// 从本地缓存文件加载
			try {
				InputStream isfile = NewsMagApplication.getInstance().getResources().getAssets().open(filename);
				BufferedReader reader = new BufferedReader(new InputStreamReader(isfile));
				StringBuilder sb = new StringBuilder();
				try {
					String line = "";
					while ((line = reader.readLine()) != null) {
						// Lines are joined with no separators, so line breaks in the asset are
						// dropped.
						sb.append(line);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				finally {
					try {
						isfile.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				newsString = sb.toString();
			}
			catch (Exception ex) {
				// A missing asset is caught here, and the empty network reply becomes the result.
				ex.printStackTrace();
			}
		}
		return newsString;
	}
	
	/** 根据url从服务器获取封面图片. */
	public static Bitmap getHttpBitmap(String url)
	{
		URL myFileUrl = null;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			// A malformed URL leaves myFileUrl null, so the next block throws, the exception is
			// caught, and null is returned.
			myFileUrl = new URL(url);
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {  
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();  
            conn.setConnectTimeout(0);// 设置超时时间为0，表示不设置超时 
            conn.setDoInput(true);  
            conn.connect();  
            is = conn.getInputStream();  
            // decodeStream yields null for data it cannot decode, and any exception also leaves
            // bitmap null.
            bitmap = BitmapFactory.decodeStream(is);  
        } catch (Exception e) {  
            e.printStackTrace();
        }
        finally {
        	if (is != null) {
        		try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
		return bitmap;
	}
	
	/**
	 * 根据url从本地获取图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     // The argument is a file system path; try-with-resources closes the stream, and an
	     // IOException such as a missing file returns null.
	     try (FileInputStream fis = new FileInputStream(url)) {
	          return BitmapFactory.decodeStream(fis);

	     } catch (IOException e) {
	          e.printStackTrace();
	          return null;
	     }
	}
	
	public static String getPhone(Context context) {
		// Delegates to getUser, which returns the telephony device ID, not the value stored by
		// setUser.
		return getUser(context);
	}
	
	public static String getUser(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	private static String getBaseUrl() {
		return netType==1?WholeMagConstants.WMSERVER_BASE_URL4:WholeMagConstants.WMSERVER_BASE_URL4;
	}
	public static float getDivider(){
		// Density is compared with exact values. The listed buckets map to fixed dividers, for
		// example 2 gives 10.8. Any other value uses 21 - 6 * density, so 0.75 gives 16.5.
		if(denisity == 3){
			return 3.6f;				
		}else if(denisity == 2.5){
			return 7.2f;
		}else if(denisity == 2){
			return 10.8f;
		}else if(denisity == 1.5){
			return 14.4f;
		}
		else if(denisity == 1){
			return 18.0f;
		}
		else{
			return 21.0f-6*denisity;
		}
	}
}
