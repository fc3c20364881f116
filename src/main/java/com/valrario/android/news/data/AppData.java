/*
 * Collects the app's shared constants in one class that cannot be instantiated: user-facing
 * Chinese messages, key strings, log tags and an integer code for each screen. All public fields
 * are final except CURRENT_TAB, NEWS_READ_DONE and NEWS_DETAIL_BACK. Those three act as
 * process-wide state that any code may read and overwrite directly, with no accessor in between.
 */
package com.valrario.android.news.data;

public class AppData {
	
	private static AppData appData;

	// 当前城市名称
	public static final String DEFAULT_CITY = "广东";
	public static final String CITY_NAME = "深圳";
	public static final int TV_ID = 198172;
	
	// 堆栈大小
	public static final long CWJ_HEAP_SIZE = 6291456L;					
	/**
	 * This is a fraction, unlike the absolute CWJ_HEAP_SIZE above, whose 6291456 works out to 6 ×
	 * 1024 × 1024.
	 */
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	
	// 全局
	public static final String NO_INFO = "暂无数据，请稍后重试！";
	/**
	 * From here to WM_DATA_LOADED the values are messages shown to the user as they are. Editing
	 * them changes only the wording, since nothing in this class compares them.
	 */
	public static final String HOTMORE_NULL = "没有更多了！";
	public static final String NET_SLOW_CONFIRM = "暂无数据，请稍后再试！";
	public static final String NET_OPEN_CONFIRM = "请确认网络已经打开！";
	public static final String NET_PROBLEM = "网络有问题！请稍后再试";
	public static final String NET_CHANGED = "网络已经发生切换！";
	public static final String WM_ERROR = "出错啦，请反馈给我们，谢谢！";
	public static final String WM_SERVER_PROBLEM = "服务器有问题，请稍候登陆！";
	public static final String DEL_FAILURE = "删除失败，请稍后重试！";
	public static final String SAVE_SUCCESS = "成功切换！";
	public static final String WM_DATA_LOADED = "请确认数据已加载！";

	// 每一个ACTIVITY对应一个整数
	public static final int MAIN_ACT_NUM = 0;
	/**
	 * Each screen gets a distinct code from 0 to 4. CURRENT_TAB below starts at MAIN_ACT_NUM,
	 * which is 0.
	 */
	public static final int SEARCH_ACT_NUM = 1;
	public static final int MARK_ACT_NUM = 2;
	public static final int HOT_ACT_NUM = 3;
	public static final int PAPER_ACT_NUM = 4;
	
	// 当前选中的标签页
	public static Integer CURRENT_TAB = AppData.MAIN_ACT_NUM;
	
	/**
	 * Both flags start false and keep the last value written for the life of the process. Nothing
	 * in this class resets them.
	 */
	public static boolean NEWS_READ_DONE = false;
	public static boolean NEWS_DETAIL_BACK = false;
	
	// key
	public static final String HELP_KEY = "HELP_KEY";
	
	// 设置
	public static final String WM_SETTING = "wm_setting";
	public static final String WM_EXIT = "wm_exit";
	public static final String WM_READ_FONT = "WM_READ_FONT";
	public static final String WM_READ_NIGHT = "WM_READ_NIGHT";
	
	/**
	 * These are separate keys, so a city's id and its name are saved and read independently. They
	 * can drift apart if only one of them is written.
	 */
	public static final String WM_CITY_ID = "wm_city_id";
	public static final String WM_CITY_NAME = "wm_city_name";
	
	
	// Global bus
	public static final int NOTE_MAX = 20;						// 每个BUS最多装20篇NOTE
	
	// 日志
	public static final String HOME_ACT = "home_";
	public static final String HOT_ACT = "hot_";
	public static final String PAPER_ACT = "paper_act";
	public static final String COLLECT_ACT = "collect_";
	public static final String DOWN_ACT = "down_";
	public static final String NEWS_DETAIL_ACT = "news_detail_";
	public static final String NEWS_READ_ACT = "news_read_";
	public static final String HELP_RECOMMEND_ACT = "help_recommend_";
	public static final String HOME_SEARCH_ACT = "home_search_";
	
	// 日志
	public static final String WM_LOG_HOME = "LOG_HOME";		// 首页
	/**
	 * The values follow two styles: LOG_HOME, LOG_PAPER and LOG_HELP drop the WM_ prefix that the
	 * other four keep. A lookup must therefore match the exact value, not a string built from the
	 * constant's name.
	 */
	public static final String WM_LOG_NEWS = "WM_LOG_NEWS";		// 新闻列表
	public static final String WM_LOG_HOT = "WM_LOG_HOT";		// 热点
	public static final String WM_LOG_PAPER = "LOG_PAPER";		// 报纸
	public static final String WM_LOG_HELP = "LOG_HELP";		// 帮助
	public static final String WM_LOG_COLLECT = "WM_LOG_COLLECT";		// 收藏
	public static final String WM_LOG_SERVICE = "WM_LOG_SERVICE";		// 服务
	
	
	// news
	public static final String NEWS_TYPE_ID = "news_type_id";
	public static final String NEWS_TYPE_NAME = "news_type_name";

	// paper
	public static final String PAPER_QUERY = "PAPER_QUERY";
	public static final String PAPER_OBJECT = "PAPER_OBJECT";
	public static final String PAPER_ACT_TIMES = "PAPER_ACT_TIMES";
	public static final String PAPER_DOWN = "paper_down";
	public static final String PAPER_LOCAL = "PAPER_LOCAL";
	/**
	 * Unlike the key strings above it, PAPER_DELETED is a message shown to the user.
	 */
	public static final String PAPER_DELETED = "报纸相关文件已丢失！";
	
	// 状态
	public static final String WHOLE_MAG_SUCCESS = "";	
	public static final String DOWNLAD_ZIP_EMPTY = "抱歉，下载包不存在，请试试其它的~";
	public static final String WHOLE_MAG_CHECKING_SDCARD = "请检查sdcard是否装载";
	public static final String WHOLE_MAG_UNZIPPING = "正在解压，请稍等";
	public static final String WHOLE_MAG_WATTING_DOWNLOAD = "请等待下载完毕";
	public static final String WM_DOWN_SUCCESS = "下载成功！";
	public static final String WM_DOWN_CANCELED = "下载任务已取消！";
	
	// help
	public static final String HELP_SET_CITY = "设置城市";
	public static final String HELP_FEED_BACK = "用户反馈";
	public static final String HELP_FEED_BACK_TITLE_NULL = "标题为空！";
	public static final String HELP_FEED_BACK_CONTENT_NULL = "内容为空！";
	public static final String HELP_FEED_BACK_EMAIL_ERROR = "邮箱格式错误！";
	public static final String HELP_FEED_BACK_DIALOG_MSG = "感谢您的支持，我们会不断完善！";
	public static final String HELP_COMMENT_SUBMIT = "感谢您的评分，我们会不断完善！";
	public static final String HELP_RECOMMEND = "应用推荐";
	public static final String HELP_OPERATE_GUIDE = "操作介绍";
	public static final String HELP_GRADE = "给我打分";
	public static final String HELP_RELIEF = "免责声明";
	public static final String HELP_ABOUT_US = "关于我们";
	

	// paper
	public static final String Search_Paper_Null = "搜索报纸为空！";
	
	// home
	public static final String Search_News_Null = "搜索新闻为空！";
	
	
	public static final String PAPER_NULL = "没有报纸了！";
	
	
	/**
	 * The constructor is private and empty, so no outside code can create an instance and every
	 * member is reached through the class name.
	 */
	private AppData() {
		
	}
	
	
}
