/*
 * Holds the two string values of a follow request. The class annotation supplies the URL, the POST
 * method and the id, and each field annotation names the body parameter that field is sent as.
 */
package com.bravidor.sway.parames;

import com.bravidor.sway.R;
import com.bravidor.sway.note.ParamsField;
import com.bravidor.sway.note.URLMsg;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@URLMsg(path = "http://www.app-host.example/api/attention", httpMethod = HttpMethod.POST, id = R.id.follow)
public class FollowParams extends RequestParams {
    /**
     * MyHttpClient.get skips a null value, so a field that was never set sends no parameter.
     */
    @ParamsField(pName = "followUserId")
    private String followUserId;

    @ParamsField(pName = "userId")
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFollowUserId(String followUserId) {
        this.followUserId = followUserId;
    }
}
