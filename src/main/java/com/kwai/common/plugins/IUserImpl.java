/*
 * Gives a do-nothing default for both user interfaces: every boolean query returns false and every
 * action is empty, so a subclass overrides only what it really supports. The static methods array
 * is shared by all instances and is what isMethodSupport searches; while it is null every name is
 * reported unsupported. The listener form of gameExtend falls back to the three-argument overload
 * only when no listener is given.
 */
package com.kwai.common.plugins;

import android.app.Activity;

import com.kwai.common.ICallback;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.interfaces.IUserV2;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;

import java.util.List;

public class IUserImpl implements IUser,IUserV2 {

    /**
     * Public and static, so assigning it changes isMethodSupport for every instance and subclass
     * at once.
     */
    public static String[] methods;
    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        // false is the default answer for every boolean query here; a subclass returns true only
        // where it overrides.
        return false;
    }

    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType, boolean autoLogin) {
        return false;
    }

    @Override
    public boolean bind() {
        return false;
    }

    @Override
    public boolean bind(UserType.Login loginType) {
        return false;
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void switchLogin(UserType.Login loginType) {

    }

    @Override
    public void queryUserInfo(AllInUserInfoListener listener) {

    }

    @Override
    public void logoff() {

    }

    @Override
    public void logoffAccount() {

    }

    @Override
    public void login() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void closeFloat() {

    }

    @Override
    public void hideFloat(Activity activity) {

    }

    @Override
    public void showFloat(Activity activity) {

    }

    @Override
    public void showAccountCenter(Activity activity) {

    }

    @Override
    public void reportGameConsumption(double amount) {

    }

    @Override
    public void reportExtraData(ReportModel model){}

    @Override
    public boolean refreshToken(AllInUserListener listener) {
        return false;
    }

    @Override
    public void  queryProductDetails(List<String> ids, boolean isSubProduct, String productIdType, ICallback<List<ProductDetail>> callback){

    }

    /**
     * Not part of either interface; it is the target of the listener-less path below, so
     * subclasses override it to handle events that need no callback.
     */
    public void  gameExtend(String eventType, String extendInfo, String eventId){

    }

    @Override
    public void gameExtend(String eventType, String extendInfo, String eventId, AllInExtendListener listener) {
        // With a non-null listener this default does nothing and never calls the listener back.
        if(listener==null) {
            gameExtend(eventType, extendInfo, eventId);
        }
    }

    /**
     * Linear scan with exact, case-sensitive equals: with methods = {"login", "bind"}, "bind"
     * gives true while "Bind" or "pay" give false.
     */
    public boolean isMethodSupport(String method){
        if(methods != null){
            for(String met : methods){
                if(met.equals(method)){
                    return true;
                }
            }
        }
        return false;
    }
}
