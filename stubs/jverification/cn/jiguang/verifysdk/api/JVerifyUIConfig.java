// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): the auth page config.
// No auth page is shown here (one-click login is unavailable), so the Builder only accepts the
// settings the code makes.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.List;

/**
 * Every Builder setter drops its argument and returns the builder, and build() gives a config with
 * no fields.
 */
public class JVerifyUIConfig {

    public static class Builder {
        /**
         * The listener is dropped, so onLoginAction never runs here; the SDK calls it when the
         * auth page's login button is tapped.
         */
        public Builder setLoginActionListener(JVerifyLoginActionListener listener) { return this; }
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) { return this; }
        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setLogBtnOffsetY(int offsetY) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setNavReturnBtnHidden(boolean hidden) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavTransparent(boolean transparent) { return this; }
        public Builder setNeedCloseAnim(boolean need) { return this; }
        public Builder setNeedStartAnim(boolean need) { return this; }
        public Builder setNumFieldOffsetY(int offsetY) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberTextBold(boolean bold) { return this; }
        public Builder setPrivacyCheckboxHidden(boolean hidden) { return this; }
        public Builder setPrivacyCheckboxInCenter(boolean inCenter) { return this; }
        public Builder setPrivacyCheckboxSize(int size) { return this; }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> list) { return this; }
        public Builder setPrivacyOffsetX(int offsetX) { return this; }
        public Builder setPrivacyOffsetY(int offsetY) { return this; }
        public Builder setPrivacyText(String before, String after) { return this; }
        public Builder setPrivacyTextCenterGravity(boolean center) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setPrivacyWithBookTitleMark(boolean mark) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setStatusBarDarkMode(boolean dark) { return this; }
        public Builder setStatusBarTransparent(boolean transparent) { return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
