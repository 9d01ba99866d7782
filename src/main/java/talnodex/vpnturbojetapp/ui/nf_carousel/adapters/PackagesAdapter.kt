/*
 * Shows the subscription packages as cards in a swiping carousel, and turns card taps into in-app
 * subscription purchases or the basic-plan ad flow. The adapter gets its card data and three
 * callbacks from the hosting NFActivity. It shares one BillingManager across all cards. A tap on a
 * paid card looks up the matching subscription details and then opens the purchase flow, logging
 * analytics events along the way. Successful purchases go back to the host through
 * onsuccessPayment.
 */
package talnodex.vpnturbojetapp.ui.nf_carousel.adapters

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.Purchase
import com.facebook.appevents.AppEventsLogger
import com.flurry.android.FlurryAgent
import com.github.islamkhsh.CardSliderAdapter

import io.branch.referral.util.BranchEvent

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.backend.models.NFFlowModel
import talnodex.vpnturbojetapp.ui.nf_carousel.NFActivity
import talnodex.vpnturbojetapp.utilities.BillingManager
import talnodex.vpnturbojetapp.utilities.Constants
import talnodex.vpnturbojetapp.utilities.log_events.FirebaseLogEvent

/**
 * Card order is fixed by position: 0 is monthly, 1 is six months, 2 is yearly with a badge, and 3
 * is the basic card. The list must line up with these positions.
 */
class PackagesAdapter (context: Context, listNFModel: ArrayList<NFFlowModel>, val onsuccessPayment: (purchase:Purchase) -> Unit, val currentPosition: (position:Int) -> Unit, val showAdDialog: (position: Int) -> Unit) : CardSliderAdapter<PackagesAdapter.ViewHolderData>() {
    /**
     * The cast throws ClassCastException unless the adapter is built with an NFActivity.
     */
    private val con = context as NFActivity
    private val listNFModelMain = listNFModel
    /**
     * This is replaced with a new logger on every fireNFEvents call, so it only holds the most
     * recent one.
     */
    var logger: AppEventsLogger? = null
    lateinit var billingManager: BillingManager


    /**
     * Each lookup uses !!, so inflating a layout that lacks any of these ids fails right away with
     * a NullPointerException. The click listener registered in init does nothing.
     */
    class ViewHolderData (v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        private var view = v
        val pckPeriod = view.findViewById<TextView>(R.id.txtPackagePeriod)!!
        val pckPrice = view.findViewById<TextView>(R.id.txtPackagePrice)!!
        val pckSave = view.findViewById<TextView>(R.id.txtPackageSave)!!
        val pckOldPrice = view.findViewById<TextView>(R.id.txtPackageOldPrice)!!
        val pckNewPrice = view.findViewById<TextView>(R.id.txtPackageNewPrice)!!
        val linearPck = view.findViewById<LinearLayout>(R.id.linearPackageItem)!!
        val linearBadge = view.findViewById<RelativeLayout>(R.id.layoutBadge)!!
        val linearBasicItem = view.findViewById<LinearLayout>(R.id.linearBasicItem)!!
        val linearGreyLine = view.findViewById<LinearLayout>(R.id.linearGreyLine)!!
        val linearMainNFlow = view.findViewById<LinearLayout>(R.id.linearMainNFlow)!!

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderData {
        val cardView = LayoutInflater.from(parent.context).inflate(R.layout.cv_nf_premium, parent, false)
        cardView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // One BillingManager, made with the first view holder, serves every card's click handler.
        if (!this::billingManager.isInitialized) billingManager = BillingManager(con) {onsuccessPayment(it)}
        return ViewHolderData(cardView)
    }

    override fun getItemCount(): Int {
        return listNFModelMain.size
    }

    override fun bindVH(holder: PackagesAdapter.ViewHolderData, position: Int) {
        // This runs on every bind, so the host hears about cards that are bound, not only the card
        // that is on screen.
        currentPosition(position)
        // Position 3 shows the basic (free) card instead of a paid package
        if(position == 3) {
            holder.linearBasicItem.visibility = View.VISIBLE
            holder.linearPck.visibility = View.GONE
            holder.linearBadge.visibility = View.INVISIBLE
        }
        else {
            holder.linearBasicItem.visibility = View.GONE
            holder.linearPck.visibility = View.VISIBLE
            // The list is read only for positions other than 3. getItemCount comes from the list
            // size, so the basic card appears only if the list has at least four entries.
            holder.pckPeriod.text = listNFModelMain[position].pckPeriod
            holder.pckPrice.text = listNFModelMain[position].pckPrice
            holder.pckSave.text = listNFModelMain[position].pckSave
            holder.pckOldPrice.text = listNFModelMain[position].pckOldPrice
            holder.pckNewPrice.text = listNFModelMain[position].pckNewPrice
            // The flag is OR-ed in rather than assigned, so rebinding a recycled holder keeps the
            // strike-through and leaves the other paint flags alone.
            holder.pckOldPrice.setPaintFlags(holder.pckOldPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            if(position == 2) {
                holder.linearBadge.visibility = View.VISIBLE
            }
            else {
                holder.linearBadge.visibility = View.INVISIBLE
            }
            // Worked cases: position 1 shows the savings and both prices and hides the grey line.
            // Position 0 hides the savings, removes both prices from layout, and shows the grey
            // line.
            if(position != 0 && position !=3) {
                holder.pckSave.visibility = View.VISIBLE
                holder.pckOldPrice.visibility = View.VISIBLE
                holder.pckNewPrice.visibility = View.VISIBLE
                holder.linearGreyLine.visibility = View.INVISIBLE
            }
            else {
                holder.pckSave.visibility = View.INVISIBLE
                holder.pckOldPrice.visibility = View.GONE
                holder.pckNewPrice.visibility = View.GONE
                if(position == 0) {
                    holder.linearGreyLine.visibility = View.VISIBLE
                }
                else {
                    holder.linearGreyLine.visibility = View.INVISIBLE
                }
            }
        }

        // The listener is replaced on each bind and captures this position. If billing is not
        // connected, taps are silently ignored. Paid positions other than 0–2 have no product
        // mapped.
        holder.linearPck.setOnClickListener {
            if (billingManager.isBillingServiceConnected()) {
                when(position) {
                    2 -> {
                        startPurchase("talnodex.12months")
                        fireNFEvents(Constants.nfFlow.NF_1YEAR_BUTTON)
                    }
                    1 -> {
                        startPurchase("talnodex.6months")
                        fireNFEvents(Constants.nfFlow.NF_6MONTHS_BUTTON)
                    }
                    0 -> {
                        startPurchase("vpn_monthly_upsell")
                        fireNFEvents(Constants.nfFlow.NF_1MONTH_BUTTON)
                    }
                }
            }
        }
        holder.linearBasicItem.setOnClickListener {
            fireNFEvents(Constants.nfFlow.NF_BASIC_BUTTON)
            // The dialog is always asked for with the fixed value 1, whatever the card's position.
            showAdDialog(1)
        }

        // ACTION_DOWN reports the touched card's position before the swipe settles. The return
        // value still comes from the view's own onTouchEvent, so normal touch handling goes on.
        holder.linearMainNFlow.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    currentPosition(position)
                }
            }
            v?.onTouchEvent(event) ?: true
        }

    }

    /**
     * Queries the subscription details and starts a purchase for the entry whose sku equals skuId.
     * If no entry matches, nothing happens. On failure, the toast joins the code and message with
     * no separator, so code 3 with message "err" shows "3err".
     */
    private fun startPurchase(skuId: String) {
        billingManager.queryBusinessSubscriptionSkuDetails({list->
            list.forEach {
                if (it.sku==skuId) {
                    if (skuId== "talnodex.12months")
                    {
                        fireNFEvents(Constants.nfFlow.NF_1YEAR_INITIATE_PURCHASE) }
                    if (skuId== "talnodex.6months")
                    {
                        fireNFEvents(Constants.nfFlow.NF_6MONTHS_INITIATE_PURCHASE) }
                    if (skuId== "vpn_monthly_upsell")
                    {
                        fireNFEvents(Constants.nfFlow.NF_1MONTH_INITIATE_PURCHASE) }
                    // This is called inside the loop, so each returned entry with a matching sku
                    // would start a purchase flow.
                    billingManager.startPurchaseFlow(it)
                }
            }
        }) { code:Int, message ->
            Toast.makeText(con, code.toString()+message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the same event name to four analytics sinks, so every event is counted once in each of
     * them.
     */
    private fun fireNFEvents(strEventName: String) {
        logger = AppEventsLogger.newLogger(con)
        BranchEvent(strEventName).logEvent(con)
        FirebaseLogEvent.logCustomEvent(strEventName)
        FlurryAgent.logEvent(strEventName)
        logger!!.logEvent(strEventName)
    }


}
