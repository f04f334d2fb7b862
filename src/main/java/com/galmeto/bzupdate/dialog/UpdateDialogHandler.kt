/*
 * Builds and drives an update prompt dialog. The init block inflates the layout, looks up its
 * views, builds a CommonDialogFragment and wires the cancel and two update buttons, then bindModel
 * fills in the description and picks which buttons show from the enforcement flag. show attaches
 * the view only when the context is an AppCompatActivity. Once a start callback has been supplied,
 * tapping either update button runs it and switches the dialog to its progress section. Later
 * progress and enforcement changes arrive through the interface overrides and are dropped while
 * the dialog is hidden or not visible.
 */
package com.galmeto.bzupdate.dialog

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.pince.dialogfragment.CommonDialogFragment
import com.pince.ut.SpUtil
import com.galmeto.base.bean.UpDataModel
import com.galmeto.bzupdate.R
import com.galmeto.update.callback.IupdateDialogCallBack
import com.galmeto.update.callback.NoticeStartCallBack

@NBSInstrumented
 class UpdateDialogHandler(
     val context: Context,
     enforcement:Boolean,
     upDataModel: UpDataModel
     ) : IupdateDialogCallBack {
    private var contentText: TextView

    private var contentRelativeLayout: RelativeLayout

    private var progressBar: ProgressBar

    private var processText: TextView

    private var cancelButton: Button

    private var updateButton2: Button

    private var updateButton1: Button

    private var notEnforcementLayout:LinearLayout

    private var progressLayout:LinearLayout

    private var dialogView: View

    private var dialogFragment: CommonDialogFragment

    /**
     * The false initializer runs before the init block below, because initializers run in
     * declaration order, so bindModel's value always replaces it.
     */
    private var enforcement = false

    /**
     * Stays null until a(d) supplies it, so update taps before then only switch to the progress
     * view.
     */
    private var callBack: NoticeStartCallBack? = null

    private var contentLayout:LinearLayout

    init {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_updata,null)
        contentLayout = dialogView.findViewById(R.id.llDialogContent)
        contentText = dialogView.findViewById(R.id.tvUpDataContent)
        contentText.movementMethod = ScrollingMovementMethod.getInstance()
        contentRelativeLayout = dialogView.findViewById(R.id.rlContent)
        progressBar = dialogView.findViewById(R.id.pbUpdateProgress)
        processText = dialogView.findViewById(R.id.tvProcess)


        cancelButton = dialogView.findViewById(R.id.btnCancel)
        updateButton2 = dialogView.findViewById(R.id.btnUpdate2)
        updateButton1 = dialogView.findViewById(R.id.btnUpdate1)
        notEnforcementLayout = dialogView.findViewById(R.id.llNotEnforcement)
        progressLayout = dialogView.findViewById(R.id.rlProgress)


        dialogFragment = CommonDialogFragment.Builder()
                .a(Gravity.CENTER)
                .a(true)
                .a()

        cancelButton.setOnClickListener {
            SpUtil.b("update").c("isShow",false)
            dialogFragment.dismiss()
        }

        updateButton2.setOnClickListener {
            callBack?.start()
            showProgress()
        }

        updateButton1.setOnClickListener {
            callBack?.start()
            showProgress()
        }

         // Runs last because it calls setCancelable on dialogFragment, which must already be
         // built.
         bindModel(enforcement,upDataModel)

    }



     override fun show() {
         // With any other kind of Context this does nothing and the dialog never appears.
         if (context is AppCompatActivity){
             val manager = context.getSupportFragmentManager()
             dialogFragment.a(manager, dialogView)
         }
    }



    /**
     * INVISIBLE rather than GONE keeps the hidden views' space, so the dialog keeps its size while
     * showing progress.
     */
    private fun showProgress(){
        updateButton1.visibility = View.INVISIBLE
        notEnforcementLayout.visibility = View.INVISIBLE
        contentRelativeLayout.visibility = View.INVISIBLE
        progressLayout.visibility = View.VISIBLE
    }


    override fun a(b: Boolean) {
        updateEnforcement(b)
    }

    override fun a(l: Long, l1: Long) {
        updateProgress(l,l1)
    }

    override fun a(d: NoticeStartCallBack?) {
        callBack = d
    }

    /**
     * Both branches test the flag stored by bindModel, and nothing here changes it. For example,
     * bound as non-enforced and called with true, the dialog is dismissed. Bound as enforced,
     * updateButton1 is shown again after showProgress hid it, whatever the argument.
     */
    fun updateEnforcement(enforcement: Boolean){
        if (dialogFragment.isHidden || !dialogFragment.isVisible )
            return

        if (this.enforcement){
            updateButton1.visibility = View.VISIBLE
        }


        if (!this.enforcement&&enforcement){
            dialogFragment.dismiss()
        }
    }
      fun updateProgress(current: Long, total: Long){
        // Progress that arrives before show or after dismissal is discarded, not queued.
        if (dialogFragment.isHidden || !dialogFragment.isVisible )
            return
        // Gives a whole percent, e.g. 512 of 1024 gives 50. If total is 0, the double division yields
        // Infinity or NaN, and toInt turns these into Int.MAX_VALUE or 0.
        var percent:Int = (current/total.toDouble()*100).toInt()
        var progress = "更新中($percent%)"
        processText.text = progress
        progressBar.progress = percent
        Log.d("DownloadRequestBuidler","进度${progress}")
    }

    private fun bindModel(enforcement: Boolean,model: UpDataModel){
        this.enforcement = enforcement
        // An enforced dialog is made non-cancelable, so only its own buttons or updateEnforcement
        // can change it.
        dialogFragment.setCancelable(!enforcement)
            if (this.enforcement){
                notEnforcementLayout.visibility = View.GONE
                updateButton1.visibility = View.VISIBLE
            }else{
                notEnforcementLayout.visibility = View.VISIBLE
                updateButton1.visibility = View.GONE
            }
        contentText.text = model.destxt
    }


}
