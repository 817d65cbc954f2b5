/*
 * Collects constants shared across the app: client credentials, SP_KEY storage keys, dialog
 * argument keys and style codes, page size, a failure result code and route paths.
 */
package cn.valrevia.hmbank.config.router;

import cn.valrevia.hmbank.config.api.ApiConfig;

public interface RAction {
    String clientId = "YOUR_CLIENT_ID";  // 客户端id
    String clientSecret = "YOUR_CLIENT_SECRET";  // 客户端password

    // user info
    String SP_KEY_USER_INFO = "key_user_info";
    // token
    String SP_KEY_TOKEN = "key_token";
    // atoken
    String SP_KEY_ATOKEN = "atoken";


    // base config info
    String SP_KEY_BASE_CONFIG_INFO = "key_base_config_info";

    String SP_KEY_AGREE_PRIVACY = "key_agree_privacy";

    String SP_KEY_DRAFTS_VIDEO_LIST_INFO = "key_drafts_video_list_info";

    String SP_KEY_REFRESH_TOKEN = "key_refresh_token";
    String SP_KEY_FIRST_AGREE_PRIVACY = "key_first_agree_privacy";

    String PATH_INTEREST_RATE = ApiConfig.getHost() + "pmbank/h5/loan/#/loan/showRate";

    String ARG_DIALOG_STYLE_INFO = "STYLE_INFO";
    String ARG_DIALOG_TITLE_INFO = "TITLE_INFO";
    String ARG_DIALOG_LIST_INFO = "LIST_INFO";

    int STYLE_NORMAL = 0;
    int STYLE_BANK = 1;


    int PAGE_SIZE = 12;

    int COMMON_RESULT_FAIL = 0;

    /**
     * Route paths begin with a slash and are not joined to the host here.
     */
    String REQUEST_FROM_WEB_SERVICE = "/web/requestFromWeb";
    String WEB_PATH = "/ccb/web";
    String WEB_CUSTOMER_SERVICE_PATH = "/ccb/customerService";
}
