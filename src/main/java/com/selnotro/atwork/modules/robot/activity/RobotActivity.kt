package com.selnotro.atwork.modules.robot.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** The voice assistant. This build shows its title; the screen itself belongs to its own part. */
class RobotActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = getString(R.string.common_robot)
            gravity = Gravity.CENTER
        })
    }

}
