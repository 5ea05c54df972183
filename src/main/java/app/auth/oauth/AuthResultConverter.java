package app.auth.oauth;

import app.auth.config.OAuthConfig;
import app.auth.session.UserData;
import app.common.log.Logger;

/**
 * AUTH이 보내준 결과 코드를 해석하여, 앱에서 사용하는 결과 코드로 변환한다.
 */
public class AuthResultConverter implements TokenService, AuthMarker {

	/**
	 * 
	 * 1. AUTH에서 넘어온 인증 결과 처리에 대한 유효성 확인
	 * 
	 * @param userid
	 * @param responseCode
	 * @param token
	 * @param tokenSecret
	 * @return 결과 코드
	 */
	@Override
	public int requestAccessToken(String userid, int responseCode,String token, String tokenSecret) {
		// Any exception thrown while classifying the result is returned as 500 instead of being
		// propagated.
		try {
			Logger.debug("AUTH RESULT", "[" + responseCode + "] convertAuthCode...........");
			Logger.debug("AUTH RESULT", "token=" + mask(token));
			Logger.debug("AUTH RESULT", "tokenSecret=" + mask(tokenSecret));

			// 토큰 값이 없는 경우
			if (token == null || "".equals(token)) {
				// The null or empty check comes before every trim call, so the comparisons below
				// never see a null token.
				return 400;
			}

			// The failure reason arrives in the token field itself. For these first codes both the
			// prefixed form and the bare name are accepted. Matching is exact after trimming, so
			// any other wording falls through to the responseCode test.
			if ("OAuth Failed: [AUTH]OTP_USER".equals(token.trim())
					|| "OTP_USER".equals(token.trim())) {
				return 810;
			}
			else if ("OAuth Failed: [AUTH]BFA_USER".equals(token.trim())
					|| "BFA_USER".equals(token.trim())) {
				return 820;
			}
			else if ("OAuth Failed: [AUTH]ABUSE_USER".equals(token.trim())
					|| "ABUSE_USER".equals(token.trim())) {
				return 830;
			}
			else if ("OAuth Failed: [AUTH]WAIT_USER".equals(token.trim())
					|| "WAIT_USER".equals(token.trim())) {
				return 840;
			}
			// STOP_USER : 회원님은 서비스 이용 제한이 되어 있어 사용이 불가합니다.
			// 자세한 내용은 네이트/싸이월드 고객센터에 문의해주세요.
			else if ("OAuth Failed: [AUTH]STOP_USER".equals(token.trim())
					|| "STOP_USER".equals(token.trim())) {
				return 850;
			}
			// OAuth Failed: Invalid consumer : 서비스 제공 권한이 없는 사업자입니다.
			// 자세한 내용은 네이트/싸이월드 고객센터에 문의해주시기 바랍니다.
			else if ("OAuth Failed: Invalid consumer".equals(token.trim())
					|| "OAuth Failed: Invalid consumer key".equals(token
							.trim())) {
				return 900;

			}
			// [AUTH]INVALID_KEY_VERSION : 로그인에 실패했습니다. 다시 로그인해 주세요.
			else if ("OAuth Failed: INVALID Key Version".equals(token.trim())) {
				return 901;
			}
			// "[AUTH]WRONG_ID_PWD" : 아이디 또는 비밀번호가 일치하지 않습니다. 확인 후 다시 입력해 주세요.
			else if ("OAuth Failed: [AUTH]WRONG_ID_PWD".equals(token.trim())) {
				// The same server reason maps to two codes: no userid gives 902, and a userid
				// gives 911. describeError shows 911 as the seven-digit U-OTP message, not as a
				// wrong password.
				if (userid ==null || "".equals(userid))
					return 902;
				else 
					return 911;
			}
			// "[AUTH]WRONG_PARAM" : 아이디 또는 비밀번호가 일치하지 않습니다. 확인 후 다시 입력해 주세요.
			else if ("OAuth Failed: [AUTH]WRONG_PARAM".equals(token.trim())) {
				// As above, 903 without a userid and 912 with one.
				if (userid ==null || "".equals(userid))
					return 903;
				else 
					return 912;
			}
			// "[AUTH]OTP_KEY_ERROR" : U-OTP 인증번호가 올바르지 않습니다. 다시 로그인해 주세요.
			else if ("OAuth Failed: [AUTH]OTP_KEY_ERROR".equals(token.trim())) {
				return 913;
			}
			// "[AUTH]OTP_KEY_ERROR_LIMIT" : U-OTP 최대 인증오류 횟수를 초과하였습니다.
			else if ("OAuth Failed: [AUTH]OTP_KEY_ERROR_LIMIT".equals(token.trim())) {
				return 914;
			}
			// "EMAIL_NOT_AUTH_USER" : 회원님은 가입 신청중입니다. 전송된 이메일을 확인하여, 가입신청 완료를 해주세요.
			else if ("OAuth Failed: [AUTH]EMAIL_NOT_AUTH_USER".equals(token.trim())) {
				return 930;
			}
			// "SERVICE_NOT_AGREE_USER" : 회원님은 네이트/싸이월드 이용약관에 동의 후 사용이 가능합니다.
			else if ("OAuth Failed: [AUTH]SERVICE_NOT_AGREE_USER".equals(token.trim())) {
				return 931;
			}
			else if ("OAuth Failed: [AUTH]INVALID_TICKET".equals(token.trim())) {
				return 1100;
			}
			// "AUTHKEY_VERIFICATION_FAILED" : 잘못된 인증번호 입니다. 다시 입력해 주세요.
			else if ("OAuth Failed: [AUTH]AUTHKEY_VERIFICATION_FAILED".equals(token.trim())) {
				return 1101;
			}
			// "SMS_VERIFY_LIMIT_EXCEEDED" : SMS 인증번호 검증 횟수가 초과 되었습니다. 24시간 이후에 시도해 주세요.
			else if ("OAuth Failed: [AUTH]SMS_VERIFY_LIMIT_EXCEEDED".equals(token.trim())) {
				return 1102;
			}
			// "SMS_VERIFY_TIME_OVER" : SMS 인증번호 검증 시간이 만료되었습니다. 인증번호 재전승을 해주세요.
			else if ("OAuth Failed: [AUTH]SMS_VERIFY_TIME_OVER".equals(token.trim())) {
				return 1103;
			}
			// "INVALID_PHONE_INFO" : 입력하신 휴대폰 번호 및 통신사 정보를 확인해 주세요.
			else if ("OAuth Failed: [AUTH]INVALID_PHONE_INFO".equals(token.trim())) {
				return 1104;
			}
			// "BANNED_USERNAME" : 입력하신 이름으로는 서비스 이용이 불가합니다. 다른 이름 정보를 입력해 주세요.
			else if ("OAuth Failed: [AUTH]BANNED_USERNAME".equals(token.trim())) {
				return 1105;
			}
			// 기타
			else if (responseCode != 200) {
				// Reached only when no known reason matched; any non-200 response code becomes the
				// generic 400.
				return 400;
			} else {
				// [200] 인증 성공인 경우로 보여지나 tokenSecret 값이 없는 경우
				if (tokenSecret == null || "".equals(tokenSecret)) {
					// A 200 without a token secret is not counted as success.
					return 400;
				}
			}
			// 명백하게 성공한 경우
			return 200;
		}

		catch (Exception e) {
			return 500;
		}

	}


	/**
	 * 2. 인증 성공시, SERVICE TYPE에 따른 유효성 메시지 확인
	 * 
	 * @param userid
	 * @param oauth
	 * @param response
	 * @return 결과 코드
	 */
	@Override
	public int checkSession(String userid, OAuthConfig oauth, UserData response) {

		// OAuth 세션 자체가 잘못된 경우
		if (oauth == null) {
			// Only oauth is checked before the try. A null response throws inside the try and
			// yields 500.
			return 400;
		}

		try {
			String userType = response.getUserType();
			String token = response.getAuthToken();
			String tokenSecret = response.getAuthTokenSecret();
			String inSSO = response.getSso();
			String appServiceType = oauth.getLoginType();

			Logger.debug("AUTH RESULT", "[200] convertAuthSuccessCode...........");
			Logger.debug("AUTH RESULT", "userType=" + userType);
			Logger.debug("AUTH RESULT", "token=" + mask(token));
			Logger.debug("AUTH RESULT", "tokenSecret=" + mask(tokenSecret));
			Logger.debug("AUTH RESULT", "sso=" + inSSO);
			Logger.debug("AUTH RESULT", "appServiceType=" + appServiceType);

			// With no SSO value there is no cross-service check, so the result is success whatever
			// the service type.
			if (inSSO == null || "".equals(inSSO)) {
				return 200;
			} else if (appServiceType == null || "".equals(appServiceType)) {
				// SSO 정보가 있는데 Service 정보가 없는 경우
				return 400;
			} else {
				// SERVICE TYPE이 NCALL인 경우 현재 예외처리에 해당되지 않으므로 모두 패스
				if ("NCALL".equals(appServiceType)) {
					return 200;
				}
				// NATE 서비스를 이용하는데 CYWORLD 아이디인 경우 확인
				else if ("NATE".equals(appServiceType)
						&& "CYWORLD".equals(userType)) {
					// "CO" and "NO" lead to the same codes here. Any other SSO value falls through
					// to the final 200.
					if ("CO".equals(inSSO)) {
						if ("Y".equals(response.getCyworldUnitedYn())) {
							return 803;
						} else {
							return 801;
						}

					} else if ("NO".equals(inSSO)) {
						if ("Y".equals(response.getCyworldUnitedYn())) {
							return 803;
						} else {
							return 801;
						}

					}
				}
				// CYWORLD 서비스를 이용하는데 NATE 아이디인 경우 확인
				else if ("CYWORLD".equals(appServiceType)
						&& "NATE".equals(userType)) {
					// Same rule as above, using the other united flag: "Y" gives 804, otherwise
					// 802.
					if ("NO".equals(inSSO)) {
						if ("Y".equals(response.getNateUnitedYn())) {
							return 804;
						} else {
							return 802;
						}
					} else if ("CO".equals(inSSO)) {
						if ("Y".equals(response.getNateUnitedYn())) {
							return 804;
						} else {
							return 802;
						}

					}
				}
				// NATECYWORLD 서비스인 경우, SSO 값이 NC가 아니면 확인
				else if ("NATECYWORLD".equals(appServiceType)) {

					// For "NATECYWORLD" only "NC" passes. "NO" checks the nate flag for 803 or
					// 801, and every other value checks the cyworld flag for 804 or 802.
					if ("NC".equals(inSSO)) {
						return 200;
					} else {
						if ("NO".equals(inSSO)) {
							if ("Y".equals(response.getNateUnitedYn())) {
								return 803;
							} else {
								return 801;
							}
						} else {
							if ("Y".equals(response.getCyworldUnitedYn())) {
								return 804;
							} else {
								return 802;
							}

						}
					}
				}
			}
			// 아무것도 해당되지 사항이 없으면 성공임
			return 200;
		} catch (Exception e) {
			return 500;
		}
	}

	/**
	 * 3. 인증 SUCCESS 여부에 따라 MESSAGE 반환
	 * 
	 * @param code
	 * @return 안내 메시지
	 */
	@Override
	public String describeError(int code) {
		Logger.debug("AUTH RESULT", "getAuthMessage [" + code + "]...........");

		// Codes here must match the ones returned above. 810 and 1100 are returned above but have
		// no case, so they get the default notice.
		switch (code) {
		// AUTH 800 번대 예외
		case 801:
		case 802:
			return "해당 서비스를 이용하기 위해서는, One ID 전환이 필요합니다.\n웹에서 로그인 후 OneID 전환을 해주세요.";
		case 803:
			return "해당 서비스를 이용하기 위해서는, 네이트 약관동의가 필요합니다.\n웹에서 로그인 후 약관동의를 해주세요.";
		case 804:
			return "해당 서비스를 이용하기 위해서는, 싸이월드 약관동의가 필요합니다.\n웹에서 로그인 후 약관동의를 해주세요.";
		case 800:
			return "네이트/싸이월드 연동이 되어 있지 않아, 서비스 사용이 불가합니다.\n연동 후 이용해 주세요.";

			// AUTH 810번대 예외
		case 820:
			return "비밀번호를 10회 이상 다르게 입력하였습니다. 계속 이용하시려면, 확인 버튼을 눌러주세요.";
		case 830:
			return "회원님은 개인정보 보호를 위하여 본인확인이 필요합니다. 계속 이용하시려면, 확인 버튼을 눌러주세요.";
		case 840:
			return "서류제출과 관리자 승인 후 정상적인 서비스 이용이 가능합니다.";
		case 850:
			return "회원님은 서비스 이용 제한이 되어 있어 사용이 불가합니다.\n자세한 내용은 네이트/싸이월드 고객센터에 문의해주세요.";
		case 900:
			return "서비스 제공 권한이 없는 사업자입니다.\n자세한 내용은 네이트/싸이월드 고객센터에 문의해주시기 바랍니다.";
		case 901:
			return "로그인에 실패했습니다.\n다시 로그인해 주세요.";
		case 902:
		case 903:
			return "아이디 또는 비밀번호가 일치하지 않습니다.\n확인 후 다시 입력해 주세요.";
		case 911:
			return "U-OTP 인증번호는 7자리 숫자입니다.\n다시 입력해주세요.";
		case 912:
			return "U-OTP 인증번호는 7자리 숫자입니다.\n다시 입력해주세요";
		case 913:
			return "U-OTP 인증번호가 올바르지 않습니다.\n다시 로그인해 주세요.";
		case 914:
			return "U-OTP 최대 인증오류 횟수를 초과하였습니다.\nU-OTP 프로그램의 인증키오류횟수초기화 메뉴를 이용하여 오류횟수 초기화 후 다시 입력하여 주세요.";
		case 930:
			return "회원님은 가입 신청중입니다.\n전송된 이메일을 확인하여, 가입신청 완료를 해주세요.";
		case 931:
			return "회원님은 네이트/싸이월드 이용약관에 동의 후 사용이 가능합니다.";
		case 1101:
			return "잘못된 인증번호 입니다. 다시 입력해 주세요.";
		case 1102:
			return "SMS 인증번호 검증 횟수가 초과 되었습니다.\n24시간 이후에 시도해주세요.";
		case 1103:
			return "SMS 인증번호 검증 시간이 만료되었습니다.\n인증번호 재전승을 해주세요.";
		case 1104:
			return "입력하신 휴대폰 번호 및 통신사 정보를 확인해 주세요.";
		case 1105:
			return "입력하신 이름으로는 서비스 이용이 불가합니다.\n다른 이름 정보를 입력해 주세요.";

			// 기타 예외
		case 443:
			return "인증서가 유효하지 않습니다. 사용중인 기기의 시간을 현재 시간으로 설정해 주세요.";
		case 501:
			return "인터넷에 연결할 수 없습니다. 네트웍 상태를 확인 후 다시 이용해 주세요.";
		case 502:
			return "국제로밍지역 서비스 불가";
		case 400:
			return "죄송합니다.\n일시적으로 서비스 이용이 불가능합니다.\n잠시 후 다시 이용해 주세요.";
		case 200:
			// Success yields an empty string rather than the default notice.
			return "";
		default:
			return "죄송합니다.\n일시적으로 서비스 이용이 불가능합니다.\n잠시 후 다시 이용해 주세요.";
		}

	}

	// 로그에 토큰 값이 노출되지 않도록 가린다.
	private static String mask(String value) {
		// Only the presence of a value is logged. A null stays null, so a missing token can still
		// be told apart in the log.
		return value == null ? null : "****";
	}

}
