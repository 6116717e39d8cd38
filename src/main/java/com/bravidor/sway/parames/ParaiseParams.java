/*
 * Carries the user id and the works id for the endpoint in the class annotation, sent as POST body
 * parameters under each field annotation's name.
 */
package com.bravidor.sway.parames;

import com.bravidor.sway.R;
import com.bravidor.sway.note.ParamsField;
import com.bravidor.sway.note.URLMsg;

import org.xutils.http.HttpMethod;

@URLMsg(path = "http://www.app-host.example/api/paraise", httpMethod = HttpMethod.POST, id = R.id.paraise)
public class ParaiseParams {
    @ParamsField(pName = "userId")
    private String userId;

    @ParamsField(pName = "worksId")
    private String worksId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }
}
