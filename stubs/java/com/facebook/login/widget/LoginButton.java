/*
 * Stand-in for the Facebook SDK's login button (not served here): a click signs in
 * FacebookServerStandIn's account through LoginManager and hands the result to the registered
 * callback. It says "Facebook login" when the layout gives it no text.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Facebook login");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginResult result = LoginManager.getInstance().logIn();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** The stand-in's account grants every permission asked for. */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
