/*
 * Copies one UserInfoResult into the header views and runs on the view's handler thread, where it
 * is posted. It picks the avatar source and sizes the nickname to the space left beside the id. It
 * also formats the level, the counters, the balance and the new-content marker.
 */
package cn.velvinor.user;

import android.view.View;

import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.service.api.UserInfoResult;

class UserInfoUpdater implements Runnable
{
    private final UserInfoResult userInfo;
    final UserInfoView owner;

    UserInfoUpdater(UserInfoView view, UserInfoResult userInfo)
    {
        this.owner = view;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // An empty logo URL, which updateUserInfo always sets, falls back to the cached avatar
        // file instead of loading by URL.
        if ((this.userInfo.logoUrl == null) || (this.userInfo.logoUrl.contentEquals(""))) {
            this.owner.loadCachedAvatar();
        }
        else {
            this.owner.loadAvatar(this.userInfo.logoUrl);
        }
        //用户名适应长度
        ScreenUtil.init(owner.context);
        int idLen =(int)owner.userId.getPaint().measureText(userInfo.userId);

        int screenWidth = ScreenUtil.getScreenWidth();
        // Width left for the nickname after 130 dp and the measured id width. For a 1080 px screen
        // at density 3, 130 dp is 390 px; with an id 200 px wide, 490 px remain. A 600 px nickname
        // is then clamped to 490.
        int width = screenWidth - ScreenUtil.dipToPx(130) - idLen;
        int textLen = (int)owner.userName.getPaint().measureText(userInfo.nickName);
        if(textLen>width)
            owner.userName.setWidth(width);
        else
            owner.userName.setWidth(textLen);
        owner.userName.setText(this.userInfo.nickName);
        owner.userId.setText(this.userInfo.userId);
        // Without a user id there is no level badge, so the rank text is cleared.
        if ((this.userInfo.userId == null) || (this.userInfo.userId.contentEquals("")))
        {
            owner.userRank.setText("");

        }
        else {
            owner.userRank.setText("LV" + this.userInfo.gradeLevel);
        }
        owner.userSign.setText(this.userInfo.sign);
        owner.collectRank.setText(this.userInfo.shelfRankSummary);
        owner.attentionNum.setText(new StringBuilder().append(this.userInfo.attentionCount).toString());
        owner.fansNum.setText(new StringBuilder().append(this.userInfo.fansCount).toString());
        owner.privateMsgNum.setText(new StringBuilder().append(this.userInfo.privateMessageCount).toString());

        // An empty balance shows 0点. Otherwise the balance is followed by its unit, or by 点 when
        // the unit is empty; for example, 120 with no unit shows 120点.
        if ((this.userInfo.remainPoint == null) || (this.userInfo.remainPoint.contentEquals(""))) {
            owner.rechargePoint.setText("0点");
        }
        else if ((this.userInfo.unit == null) || (this.userInfo.unit.equals(""))) {
            owner.rechargePoint.setText(new StringBuilder().append(this.userInfo.remainPoint).append("点").toString());
        }
        else {
            owner.rechargePoint.setText(new StringBuilder().append(this.userInfo.remainPoint).append(this.userInfo.unit).toString());
        }

        if (this.userInfo.hasNewFlag)
            owner.newImage.setVisibility(View.VISIBLE);
        else
            owner.newImage.setVisibility(View.INVISIBLE);
    }
}
