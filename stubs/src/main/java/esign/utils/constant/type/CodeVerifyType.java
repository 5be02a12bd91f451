// Stand-in for the esign utils library: what a mobile verification code is for.
package esign.utils.constant.type;

public enum CodeVerifyType {
    SIGN
}
