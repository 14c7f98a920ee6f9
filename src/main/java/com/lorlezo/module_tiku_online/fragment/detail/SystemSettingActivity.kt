package com.lorlezo.module_tiku_online.fragment.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.module_tiku_online.R

/**
 * Answering settings of the question detail screen, opened from its settings popup: the sound and
 * the animation of cutting (斩) a question.
 */
class SystemSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_setting)
        findViewById<View>(R.id.rl_setting_back).clickWithTrigger {
            finish()
        }
        findViewById<SwitchCompat>(R.id.sc_zt_voice).apply {
            isChecked = !TiKuOnLineHelper.isCloseZTVoice()
            setOnCheckedChangeListener { _, isChecked ->
                TiKuOnLineHelper.changeZTVoice(!isChecked)
            }
        }
        findViewById<SwitchCompat>(R.id.sc_zt_animation).apply {
            isChecked = !TiKuOnLineHelper.isCloseZTAnimation()
            setOnCheckedChangeListener { _, isChecked ->
                TiKuOnLineHelper.changeZTAnimation(!isChecked)
            }
        }
    }

    companion object {
        /**
         * key names the settings group the caller comes for ("c_learning_know": cutting questions).
         */
        fun launcher(context: Context, key: String) {
            context.startActivity(Intent(context, SystemSettingActivity::class.java).putExtra("key", key))
        }
    }
}
