/*
 * Shows a paged list of notifications fetched from the server. onResume resets paging to page 1,
 * attaches a fresh adapter and layout manager, requests the first page and installs the scroll
 * listener. Scrolling to the end requests the next page, but only while no request is in flight
 * and the page counter has not passed totalPage from the last response. Each request posts the
 * page number with the stored access token. A good response updates totalPage and hands the page's
 * array to the adapter, a server error shows a toast, and transport errors other than the parse
 * error open a retry dialog.
 */
package com.galbetix.eleventh.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbetix.eleventh.R
import com.galbetix.eleventh.adapter.NotificationAdapter
import com.galbetix.eleventh.utils.LoaderDialog
import com.galbetix.eleventh.utils.SharedHelperModel
import com.galbetix.eleventh.utils.UrlHelper
import com.galbetix.eleventh.volley.IResult
import com.galbetix.eleventh.volley.VolleyService
import kotlinx.android.synthetic.main.activity_notification.*
import org.json.JSONObject

class NotificationActivity : AppCompatActivity() {
    private lateinit var notificationAdapter: NotificationAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Set true before each request and cleared in both callbacks, so onScrolled cannot start a
     * second page load while one is still running.
     */
    private var loading = false
    /**
     * The last page requested, which is not always the last page loaded. Both counters start at 1,
     * so the first request is always allowed.
     */
    var currentPage = 1
    var totalPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        backButton.setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        currentPage=1
        totalPage=1
        // A new adapter on every resume drops rows from an earlier visit, so reloading page 1 does
        // not show them twice.
        notificationAdapter = NotificationAdapter(this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        notificationRecyclerView.layoutManager = layoutManager
        notificationRecyclerView.adapter = notificationAdapter
        getNotificationList(currentPage)
        // The scroll listener is set again on each resume; setRecyclerListener clears the
        // earlier one first.
        setRecyclerListener()

    }

    private fun setRecyclerListener() {
        notificationRecyclerView.clearOnScrollListeners()
        notificationRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount: Int = layoutManager.childCount
                val totalItemCount: Int = layoutManager.itemCount
                val pastVisibleItems: Int =
                    layoutManager.findFirstVisibleItemPosition()
                // Load the next page once the end of the list is reached
                if (!loading) {
                    // Example: 10 children on screen, first visible at position 40 and 50 items in
                    // all gives 10 + 40 >= 50, so the next page is fetched.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when nothing is laid out, for
                        // example on an empty list, and this skips that case.
                        if (pastVisibleItems >= 0) {
                            // The increment comes before the totalPage check. With totalPage 3,
                            // each further scroll at the end moves currentPage to 4, 5 and so on
                            // without sending a request.
                            currentPage++
                            if (totalPage >= currentPage)
                                getNotificationList(currentPage)
                        }
                    }
                }

            }
        })
    }

    private fun getNotificationList(pagenumber: Int) {
        loading = true
        // The loader stays up for the whole request and is dismissed in both the success and the
        // error callback.
        val dialog: Dialog = LoaderDialog.showLoader(this)
        val service =
            VolleyService(object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    Log.d("Notification", "" + response)
                    loading = false

                    dialog.dismiss()
                    // optString returns "" for a missing key, so a response without "error" is
                    // treated as a failure and its error_message is shown.
                    if (response.optString("error").equals("false")) {
                        // optInt gives 0 if total_page is absent, and since currentPage is at
                        // least 1 this stops any further paging.
                        totalPage = response.optInt("total_page")
                        notificationAdapter.setData(response.optJSONArray("notification_list"))
                    } else
                        Toast.makeText(
                            applicationContext,
                            response.optString("error_message"),
                            Toast.LENGTH_SHORT
                        ).show()
                }

                override fun notifySuccessString(requestType: String, response: String) {

                }

                override fun notifyError(requestType: String, error: String) {
                    loading = false

                    dialog.dismiss()
                    // The match ignores case. For the parse error message, only the loader is
                    // dismissed and no retry is offered.
                    if (!error.equals("Parse Error.. Please Try Again..", true)) {
                        retryDialog(error)
                    }
                }

            }, this)
        val header = HashMap<String, String>()
        header["authorization"] = SharedHelperModel(this).accessToken
        val params = HashMap<String, String>()
        // Sent as the form field "pageno", with the access token in the "authorization" header.
        params["pageno"] = pagenumber.toString()
        service.postDataVolley("Postcall", UrlHelper.notification_list, params, header)
    }

    /**
     * Builds a title-less, full-width dialog with a transparent background. Retry re-requests
     * currentPage, which is already incremented before the request, so it is the page that failed.
     * If building the dialog throws, the stack trace is printed and no dialog appears.
     */
    fun retryDialog(error: String) {
        try {
            val retryDialog = Dialog(this)
            retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            retryDialog.setContentView(R.layout.no_internetconnection_dialog)
            retryDialog.window!!
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            retryDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            retryDialog.window!!.setGravity(Gravity.CENTER)

            val retryButton: Button = retryDialog.findViewById(R.id.retryButton)
            val errorText: TextView = retryDialog.findViewById(R.id.retryDialogText)
            errorText.text = error
            retryButton.setOnClickListener {
                retryDialog.dismiss()
                getNotificationList(currentPage)
            }
            retryDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
