/*
 * Turns a numeric status code into a localised message for display. getStringByCode maps each
 * known code to a string resource name, and getString resolves that name at runtime against the
 * activity's package. Every listed name must therefore exist as a string resource in the host app.
 * Codes not listed fall through to a generic unknown-error message with the code appended.
 */
package com.landeno.utils;

import android.app.Activity;

public class StateCodeUtil {

  /**
   * Codes fall into groups, judging by the resource names: 0 is success, the negatives are server,
   * parameter and network errors, and the 2000s cover accounts and binding. The 3000s cover tokens
   * and signatures, the 4000s orders and payment, 5001 the cache, and the 6000s verification
   * codes. The 7000s cover app configuration, and 20001, 30001 and 30002 cover login and phone
   * registration.
   */
  public static String getStringByCode(Activity context,int code) {
    String rtString;
    switch (code) {
      case 0:
        rtString = getString(context,"eg_new_string_operator_success");//操作成功
        break;
      case 2:
        // Code 2 and code -3 both resolve to the same network error string.
        rtString = getString(context,"eg_new_string_network_error"); //网络请求错误
        break;
      case 2002:
        rtString = getString(context,"eg_new_string_user_unexist_error");//用户不存在
        break;
      // 2003 and 2004 resolve to the same user-exists string, so the message alone cannot tell
      // them apart.
      case 2003:
        rtString = getString(context,"eg_new_string_user_exist_error");
        break;
      case 2004:
        rtString = getString(context,"eg_new_string_user_exist_error");//用户已存在
        break;
      case 2005:
        rtString = getString(context,"eg_new_string_phonenum_exist");//手机号已被绑定
        break;
      case 2006:
        rtString = getString(context,"eg_new_string_email_exist");//邮箱已经被绑定
        break;
      case 2007:
        rtString = getString(context,"eg_new_string_password_error");
        break;
      case 2008:
        rtString = getString(context,"eg_new_string_usertype_error");
        break;
      case 2009:
        rtString = getString(context,"eg_new_string_already_bind");
        break;
      case 2010:
        rtString = getString(context,"eg_new_string_need_bind_egaccount");
        break;
      case 2011:
        rtString = getString(context,"eg_new_string_binding_email_key_error");
        break;
      case 2012:
        rtString = getString(context,"eg_new_string_binding_email_code_error");
        break;
      case 2013:
        rtString = getString(context,"eg_new_string_binding_email_link_invalid");
        break;
      case 2014:
        rtString = getString(context,"eg_new_string_not_binding_phonenumber");
        break;
      case 2015:
        rtString = getString(context,"eg_new_string_phonenumber_error");
        break;
      case 2016:
        rtString = getString(context,"eg_new_string_not_binding_email_error");
        break;
      case 2017:
        rtString = getString(context,"eg_new_string_email_error");
        break;

      // Unlike its neighbours, this name has no _string_ segment, so the resource must be named
      // exactly as written here.
      case 2018:
        rtString = getString(context,"eg_new_phone_login_lock_national_code");
        break;

      case 3000:
        rtString = getString(context,"eg_new_string_access_token_error");
        break;
      // 3001 and 4007 share the sign-error string.
      case 3001:
        rtString = getString(context,"eg_new_string_sign_error");
        break;
      case 4000:
        rtString = getString(context,"eg_new_string_order_type_error");//未知支付类型
        break;
      case 4001:
        rtString = getString(context,"eg_new_string_no_such_order");
        break;
      case 4002:
        rtString = getString(context,"eg_new_string_order_status_error");
        break;
      case 4003:
        rtString = getString(context,"eg_new_string_eg_not_enough");//平台币不足
        break;
      case 4004:
        rtString = getString(context,"eg_new_string_order_status_change_error");
        break;
      case 4005:
        rtString = getString(context,"eg_new_string_add_egpoint_error");//添加游币出错
        break;
      case 4006:
        rtString = getString(context,"eg_new_string_unsurpported_currency");
        break;
      case 4007:
        rtString = getString(context,"eg_new_string_sign_error");//签名错误
        break;
      case 4008:
        rtString = getString(context,"eg_new_string_no_such_appinfo");//没有找到应用的相关配置
        break;
      case 4010:
        rtString = getString(context,"eg_new_string_google_verify_not_pass");
        break;
      case 4012:
        rtString = getString(context,"eg_new_string_google_pay_fail_error");
        break;
      case 4015:
        rtString = getString(context,"eg_new_string_no_such_record");//没有此项记录
        break;
      case 4016:
        rtString = getString(context,"eg_new_string_price_error");
        break;
      case 4017:
        rtString = getString(context,"eg_new_string_dbgoods_price_isnull");
        break;
      case 4018:
        rtString = getString(context,"eg_new_string_dbgoods_price_notsame");
        break;
      case 5001:
        rtString = getString(context,"eg_new_string_something_wrong_with_cache");  //缓存出错
        break;
      case 6001:
        rtString = getString(context,"eg_new_string_wrong_code"); //验证码错误，code过期
        break;
      case 6002:
        rtString = getString(context,"eg_new_string_send_code_error");//发送验证码失败
        break;
      case 6003:
        rtString = getString(context,"eg_new_string_send_code_type_error");//错误的发送验证码类型
        break;
      case 6005:
        rtString = getString(context,"eg_new_string_send_code_later"); //发送得太频繁
        break;
      // Negative codes are matched by exact value like the rest; their place at the end of the
      // switch has no effect on matching.
      case -1:
        rtString = getString(context,"eg_new_string_server_error");//服务器错误
        break;
      case -2:
        rtString = getString(context,"eg_new_string_param_error");//参数错误
        break;
      case -3:
        rtString = getString(context,"eg_new_string_network_error");//网络错误
        break;
      case 7001:
        rtString = getString(context,"eg_new_string_interface_notallow");//当前接口不支持
        break;
      case 7002:
        rtString = getString(context, "eg_new_string_appid_isempty");//appid为空
        break;
      case 7003:
        rtString = getString(context,"eg_new_string_platformid_isempty");//platformid为空
        break;
      case 30001:
        rtString = getString(context,"eg_new_string_code_isnot_match");//验证码不匹配
        break;
      case 30002:
        rtString = getString(context,"eg_new_string_phonenum_already_regist");
        break;
      case 20001:
        rtString = getString(context,"eg_new_string_login_param_error");
        break;
      // Any unlisted code, for example 9999, yields the unknown-error text immediately followed by
      // 9999, with no separator added here.
      default:
        rtString = getString(context,"eg_new_string_unknown_error") + code;//未知错误。错误代码:1234
        break;
    }
    return rtString;
  }

  /**
   * getIdentifier searches the activity's own package by name. If no such string exists it returns
   * 0, and getString(0) then throws Resources.NotFoundException instead of returning a fallback.
   */
  public static String getString(Activity context,String res) {
    return context.getString(context.getResources().getIdentifier(res, "string", context.getPackageName()));
  }
}
