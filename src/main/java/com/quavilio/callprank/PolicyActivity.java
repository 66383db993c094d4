/*
 * Policy screen from the cross-promotion library, which names HomeActivity as the screen to open
 * next.
 */
package com.quavilio.callprank;

import com.phoneutils.crosspromotion.RequestPolicyActivity;

public class PolicyActivity extends RequestPolicyActivity {
    @Override
    public Class getNextActivity() {
        return HomeActivity.class;
    }
}
