/*
 * Declares only the login endpoint, its method and its id; with no fields, MyHttpClient.get sends
 * the request without parameters.
 */
package com.bravidor.sway.parames;

import com.bravidor.sway.R;
import com.bravidor.sway.note.URLMsg;

import org.xutils.http.HttpMethod;

@URLMsg(path = "http://www.app-host.example/api/wechatLogin", httpMethod = HttpMethod.POST, id = R.id.loginUser)
public class LoginUserParams {
}
