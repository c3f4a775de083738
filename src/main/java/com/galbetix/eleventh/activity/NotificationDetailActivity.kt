/*
 * Shows one notification's message and its optional attachment. onCreate reads the id extra, wires
 * the buttons and requests the detail. The success callback fills the description, stores "url" in
 * link and uses its extension to choose between a PDF button and loading the image inline with
 * Glide. The open-link button tests the same extension to start either PdfViewer or ImageViewer.
 * Transport errors other than the parse error open a retry dialog that requests the same id again.
 */
package com.galbetix.eleventh.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.galbetix.eleventh.R
import com.galbetix.eleventh.utils.LoaderDialog
import com.galbetix.eleventh.utils.SharedHelperModel
import com.galbetix.eleventh.utils.UrlHelper
import com.galbetix.eleventh.volley.IResult
import com.galbetix.eleventh.volley.VolleyService
import kotlinx.android.synthetic.main.activity_notification_detail.*
import org.json.JSONObject

class NotificationDetailActivity : AppCompatActivity() {
    /**
     * Prefixing "" turns a missing extra into the text "null", and that text is then sent as the
     * id.
     */
    private var notificationId: String = ""
    /**
     * Empty until a response arrives; afterwards it holds the response's "url" value.
     */
    private var link: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)
        notificationId = "" + intent.getStringExtra("id")
        backButton.setOnClickListener { onBackPressed() }
        openLink.setOnClickListener {
            // If tapped before the response arrives, link is still "", getExtention returns "" and
            // the ImageViewer branch runs with an empty link.
            if (getExtention(link) == "pdf") {
                val intent = Intent(this, PdfViewer::class.java)
                intent.putExtra("link", link)
                intent.putExtra("id", "")
                startActivity(intent)
            } else {
                val intent = Intent(this, ImageViewer::class.java)
                intent.putExtra("link", link)
                startActivity(intent)
            }
        }
        getDescription(notificationId)
    }

    private fun getDescription(s: String) {
        val dialog: Dialog = LoaderDialog.showLoader(this)

        val volleyService = VolleyService(object : IResult {
            override fun notifySuccess(requestType: String, response: JSONObject) {
                Log.d("Notification", "" + response)
                dialog.dismiss()
                // Same string test as the list screen: a missing "error" key gives "" and counts
                // as a failure.
                if (response.optString("error").equals("false")) {
                    description.text = response.optString("message")
                    if (response.has("url")) {
                        link = response.optString("url")
                        // org.json's optString returns the text "null" for a JSON null, so a null
                        // url hides the button.
                        if (link == "null") {
                            openLink.visibility = View.GONE
                        } else {

                            // The match is case-sensitive. "report.pdf" gives "pdf", but
                            // "report.PDF" gives "PDF" and falls into the image branch.
                            if (getExtention(link) == "pdf") {
                                openLink.text = resources.getText(R.string.viewPdf)
                                openLink.visibility = View.VISIBLE
                            } else {
                                // Non-PDF links are shown inline in the image view, with the logo
                                // drawable if loading fails. The button's text is set, but the
                                // button stays hidden in this branch.
                                Glide.with(this@NotificationDetailActivity).load(link)
                                        .error(R.drawable.logo)
                                        .into(image)
                                openLink.text = resources.getText(R.string.viewImage)
                                openLink.visibility = View.GONE
                            }
                        }
                    } else {
                        openLink.visibility = View.GONE
                    }
                } else {
                    Toast.makeText(
                        applicationContext,
                        response.optString("error_message"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun notifySuccessString(requestType: String, response: String) {

            }

            override fun notifyError(requestType: String, error: String) {

                dialog.dismiss()
                // The match ignores case. For the parse error message, only the loader is
                // dismissed and no retry is offered.
                if (!error.equals("Parse Error.. Please Try Again..", true)) {
                    retryDialog(error)
                }
            }

        }, this)

        val header: HashMap<String, String> = HashMap()
        header["authorization"] =
            (SharedHelperModel(this).accessToken)

        val parames: HashMap<String, String> = HashMap()
        // The id is posted as the form field "id", with the access token in the "authorization"
        // header.
        parames["id"] = s
        volleyService.postDataVolley("Postcall", UrlHelper.notificationdetail_v1, parames, header)
    }

    /**
     * Retry calls getDescription with the notificationId field, so it always re-requests the id
     * taken from the intent.
     */
    fun retryDialog(error: String) {
        try {
            val retryDialog = Dialog(this)
            retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            retryDialog.setContentView(R.layout.no_internetconnection_dialog)
            retryDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            retryDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            retryDialog.window!!.setGravity(Gravity.CENTER)

            val retryButton: Button = retryDialog.findViewById(R.id.retryButton)
            val errorText: TextView = retryDialog.findViewById(R.id.retryDialogText)
            errorText.text = error
            retryButton.setOnClickListener {
                retryDialog.dismiss()
                getDescription(notificationId)
            }
            retryDialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Returns the part after the last dot, ignoring trailing empty parts
    fun getExtention(url: String): String {
        // Example: "a/b.report.pdf" splits into "a/b", "report" and "pdf", giving "pdf". A url
        // with no dot at all is returned whole.
        val list = url.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
        // If the url is empty or made only of dots, every part is dropped and "" is returned.
        return list.lastOrNull() ?: ""
    }
}
