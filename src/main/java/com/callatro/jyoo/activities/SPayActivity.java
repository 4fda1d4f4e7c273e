/*
 * Declares an activity whose setView sets no layout and which holds a public int payMode_radio.
 */
package com.callatro.jyoo.activities;

import com.callatro.jyoo.base.BaseActivity;

public class SPayActivity extends BaseActivity {
    @Override
    public void setView() {
    }

        public int payMode_radio;
}
