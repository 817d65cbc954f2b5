/*
 * Collects the codes the networking code compares against. The int constants are matched against
 * HTTP statuses, and the string constants are matched against the code field in an answer's body.
 */
package cn.valrevia.hmbank.basic.net;

public interface ApiCode {

    /**
     * An int for HTTP-style checks, while Receiver tests the body code against the string
     * SUCCESSFUL below.
     */
    int SUCCESS = 200;
    String SUCCESSFUL = "20000";
    String EU000001 = "EU000001";
    String LOGIN_TIMEOUT = "timeout"; // 登陆过期
    /**
     * The same code appears in two forms. Receiver matches the string against the body code, and
     * TokenInterceptor matches the int against the HTTP status.
     */
    String LOGIN_REFRESH_TOKEN = "10230";
    int LOGIN_REFRESH_TOKEN_INT = 10230;
    String NETWORK_ERROR = "network_error"; // 网络异常
    String UN_KNOW_ERROR = "un_know_error"; // 未知异常
    String SERVER_ERROR = "server_error";//服务器异常

    /**
     * EncryptInterceptor.checkException clears the session id and throws AesException when the
     * HTTP status equals either of these.
     */
    int SHAKEHANDS_FAILED = 431; //握手失败
    int SESSION_TIMEOUT = 432; //session过期
    String DEVICE_UNBINDING = "L_ER_001"; //L_ER_001 设备未绑定
    String DEVICE_FREEZE =  "L_ER_002";///L_ER_002 设备已冻结
    String RESTRICT_LOGIN = "L_ER_003";///L_ER_003 限制登录
    String CODE_RISK_ASSESSMENT_NO ="F_001";//未测评风险
    String CODE_RISK_ASSESSMENT_OVERDUE ="F_002";//风险测试过期
    String OVERRIGHT ="overRight";
    String DEVICE_EXCEPTION_CODE = "-8888";//设备异常
    //MM000138 密码错误次数超限
    String BANK_PWD_LIMIT = "MM000138";
    String SMS_CODE_LIMIT = "VC0003";//验证码错误超过上限

    int REQ_DATA_INTERECPT = 404;
    int NETERROR = -1000;
    int UNKONWERROR = -2000;
}
