package com.sollara.infra.auth.xauth;

/**
 * Xauth 서버 응답 코드 인터페이스
 */
public interface XauthResponseCode {
    /**
     * xauth 코드에 대한 메시지 정의
     */
    public static final String AUTH_MSG_SERVER_FAIL = "죄송합니다.\n일시적으로 서비스 이용이 불가능합니다.\n잠시 후 다시 이용해 주세요.";
    /**
     * Every field here is implicitly public static final because this is an interface, so the
     * explicit modifiers add nothing. Classes that implement it see all names unqualified.
     */
    public static final String AUTH_MSG_PUBLIC_KEY_FAIL = "로그인에 실패했습니다.\n다시 로그인해 주세요.";

    public static final String AUTH_MSG_ID_PW_FAIL = "아이디 또는 비밀번호가 일치하지 않습니다.\n확인 후 다시 입력해 주세요.";
    /**
     * Same text as AUTH_MSG_ID_PW_FAIL on purpose, so WRONG_ID_PWD and WRONG_PARAM look alike to
     * the user. Keep the two in step when editing either one.
     */
    public static final String AUTH_MSG_WRONG_PARAM_FAIL = "아이디 또는 비밀번호가 일치하지 않습니다.\n확인 후 다시 입력해 주세요.";
    public static final String AUTH_MSG_OTP_KEY_FAIL = "U-OTP 인증번호가 올바르지 않습니다.\n다시 로그인해 주세요.";
    public static final String AUTH_MSG_OTP_KEY_LIMIT_FAIL = "U-OTP 최대 인증오류 횟수를 초과하였습니다.\nU-OTP 프로그램의 인증키오류횟수초기화 메뉴를 이용하여 오류횟수 초기화 후 다시 입력하여 주세요.";
    /**
     * This message and AUTH_MSG_OTP_KEY_WRONG_PARAM_FAIL differ only by the final period. Callers
     * comparing message text will treat them as different strings.
     */
    public static final String AUTH_MSG_OTP_KEY_ID_PWD_FAIL = "U-OTP 인증번호는 7자리 숫자입니다.\n다시 입력해주세요.";
    public static final String AUTH_MSG_OTP_KEY_WRONG_PARAM_FAIL = "U-OTP 인증번호는 7자리 숫자입니다.\n다시 입력해주세요";
    public static final String AUTH_MSG_BFA_USER_FAIL = "최대 인증 오류 횟수 초과로 로그인이 불가합니다.\n서비스 이용을 위해 웹으로 이동하시겠습니까?";
    public static final String AUTH_MSG_WAIT_USER_FAIL = "서류제출과 관리자 승인 후 정상적인 서비스 이용이 가능합니다.";
    public static final String AUTH_MSG_STOP_USER_FAIL = "회원님은 현재 서비스 이용 제한이 되어 있습니다.";
    public static final String AUTH_MSG_CONSUMER_FAIL = "서비스 제공 권한이 없는 사업자입니다.\n자세한 내용은 네이트/싸이월드 고객센터에 문의해주시기 바랍니다.";

    public static final String AUTH_MSG_ABUSE_USER_FAIL = "회원님은 개인정보 보호를 위하여 본인확인이 필요합니다.\n서비스 이용을 위해 웹으로 이동하시겠습니까?";
    public static final String AUTH_MSG_SSO_NATECYWORLD_SERVICE = "네이트/싸이월드 연동이 되어 있지 않아, 서비스 사용이 불가합니다.\n연동 후 이용해 주세요.";
    public static final String AUTH_MSG_SSO_NATE_ONLY_SERVICE = "네이트 연동이 되어 있지 않아, 서비스 이용이 불가합니다.\n네이트 아이디로 로그인해 주세요.";
    public static final String AUTH_MSG_SSO_CYWORLD_ONLY_SERVICE = "싸이월드 연동이 되어 있지 않아, 서비스 이용이 불가합니다.\n싸이월드 아이디로 로그인해 주세요.";

    /**
     * The text embeds a Java call with escaped quotes, so the user-facing text shows the quote
     * characters literally.
     */
    public static final String AUTH_MSG_SET_SERVICE_TYPE = "Application Service Type 이 설정되지 않았습니다.\n가이드문서를 참조하여 서비스 타입을 등록하세요.\nex)Configuration.setAppServiceType(\"CYWORLD\")";

    public static final String AUTH_MSG_NETWORK_FAIL = "인터넷에 연결할 수 없습니다. 네트웍 상태를 확인 후 다시 이용해 주세요.";
    public static final String AUTH_MSG_NETWORK_FAIL_ROAMING = "국제로밍지역 서비스 불가";

    /**
     * These bare status tokens are the suffixes of the matching AUTH_STR_*_FAIL strings below, for
     * example "BFA_USER" inside "OAuth Failed: [AUTH]BFA_USER". Renaming one without the other
     * breaks any match that relies on both.
     */
    public static final String AUTH_STR_BFA_USER = "BFA_USER";                                         //최대 인증 오류 횟수 초과
    public static final String AUTH_STR_OTP_USER = "OTP_USER";                                         //OTP 사용자
    public static final String AUTH_STR_STOP_USER = "STOP_USER";                                       //계정서비스 정지 상태
    public static final String AUTH_STR_WAIT_USER = "WAIT_USER";                                       //계정 가승인 상태
    public static final String AUTH_STR_ABUSE_USER = "ABUSE_USER";                                     //계정서비스 어뷰징 정지 상태

    /**
     * The AUTH_STR_* values are exact server error strings. Spacing and case matter if they are
     * compared verbatim; note "Application Failed :" has a space before the colon, unlike the
     * "OAuth Failed:" ones.
     */
    public static final String AUTH_STR_INVALID_PUBLIC_KEY = "OAuth Failed: INVALID Key Version";      //Invalid 한 Public key 버전

    public static final String AUTH_STR_INVALID_CONSUMER = "OAuth Failed: Invalid consumer";            //Invalid Consumer
    public static final String AUTH_STR_INVALID_CONSUMER_KEY = "OAuth Failed: Invalid consumer key";    //Invalid Consumer key
    public static final String AUTH_STR_ID_PW_FAIL = "OAuth Failed: [AUTH]WRONG_ID_PWD";                  //ID/PW 정보가 틀린경우
    public static final String AUTH_STR_WRONG_PARAM_FAIL = "OAuth Failed: [AUTH]WRONG_PARAM";            //입력 파라미터가 틀린경우
    public static final String AUTH_STR_OTP_KEY_FAIL = "OAuth Failed: [AUTH]OTP_KEY_ERROR";              //OTP 인증번호 오류
    public static final String AUTH_STR_OTP_KEY_LIMIT_FAIL = "OAuth Failed: [AUTH]OTP_KEY_ERROR_LIMIT";  //OTP 인증번호 최대 오류횟수 초과
    public static final String AUTH_STR_OTP_USER_FAIL = "OAuth Failed: [AUTH]OTP_USER";                       //OTP 사용자
    public static final String AUTH_STR_BFA_USER_FAIL = "OAuth Failed: [AUTH]BFA_USER";                       //최대 인증 오류 횟수 초과

    public static final String AUTH_STR_SET_SERVICE_TYPE = "Application Failed : [AUTH]APP_SERVICE_TYPE_IS_NULL"; //AppServiceType 값이 없어서 API 호출을 할 수 없는 경우

    public static final String AUTH_STR_WAIT_USER_FAIL = "OAuth Failed: [AUTH]WAIT_USER";               //계정 가승인 상태
    public static final String AUTH_STR_STOP_USER_FAIL = "OAuth Failed: [AUTH]STOP_USER";               //계정서비스 정지 상태
    public static final String AUTH_STR_ABUSE_USER_FAIL = "OAuth Failed: [AUTH]ABUSE_USER";            //계정서비스 어뷰징 정지 상태

    //특수 상태 및 오류 코드
    public static final int AUTH_CODE_ID_PW = 902;                                   //로그인 실패
    /**
     * The 800-range codes are account or link states and the 900-range codes are request or
     * credential errors. Every AUTH_CODE_* value must stay distinct, since they are independent
     * int constants.
     */
    public static final int AUTH_CODE_SSO_NATECYWORLD = 800;                   //네이트/싸이월드 연동이 되어 있지 않음
    public static final int AUTH_CODE_SSO_NATE_ONLY = 801;                         //네이트 연동이 되어 있지 않음
    public static final int AUTH_CODE_SSO_CYWORLD_ONLY = 802;                      //싸이월드 연동이 되어 있지 않음
    public static final int AUTH_CODE_BFA_USER = 820;                                  //최대 인증 오류 횟수 초과
    public static final int AUTH_CODE_OTP_USER = 810;                                  //OTP 사용자
    public static final int AUTH_CODE_OTP_KEY = 913;                                   //OTP 로그인 인증번호 오류
    public static final int AUTH_CODE_OTP_KEY_LIMIT = 914;                             //OTP 인증번호 최대 오류횟수 초과
    /**
     * Codes 911 and 912 map to messages with the same meaning, so callers may collapse them.
     */
    public static final int AUTH_CODE_OTP_ID_PWD = 911;                                //OTP 입력값 틀림
    public static final int AUTH_CODE_OTP_WRONG_PARAM = 912;                           //OTP 입력값 틀림
    public static final int AUTH_CODE_ABUSE_USER = 830;                                //어뷰저
    public static final int AUTH_CODE_STOP_USER = 850;                                 //계정이 정지된 상태
    public static final int AUTH_CODE_WAIT_USER = 840;                                 //계정 가승인 상태
    public static final int AUTH_CODE_WRONG_PARAM = 903;                               //로그인 실패(입력값 틀림)

    public static final int AUTH_CODE_INVALID_PUBLIC_KEY = 901;                        //Invalid PublicKey
    public static final int AUTH_CODE_INVALID_CONSUMER = 900;                          //Invalid Consumer
    public static final int AUTH_CODE_SET_SERVICE_TYPE = 920;                          //AppServiceType 미설정


    /**
     * xauth 응답 상태 코드
     */
    public static final int RESPONSE_FAIL_DEFAULT = 500;                                //미처리에 대한 기본

    public static final int RESPONSE_FAIL_NETWORK = 501;                                //네트워크에러 (국내)
    public static final int RESPONSE_FAIL_NETWORK_ROAMING = 502;                        //네트워크에러 (국제로밍)

    /**
     * Use 400 for server-processed failures other than a plain login result. 500 is the fallback
     * when no case matched.
     */
    public static final int RESPONSE_FAIL = 400;                                        //실패 (서버 요청 처리 오류 로그인 실패외.. 대한 오류)

    public static final int RESPONSE_SUCCESS = 200;                                     //정상 처리 (로그인 성공)
}
