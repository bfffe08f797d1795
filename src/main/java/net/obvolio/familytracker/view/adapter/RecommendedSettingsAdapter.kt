/*
 * Shows a list of recommended device settings, each row with a title, details and a switch that
 * reflects whether the setting is already as recommended. onBindViewHolder passes each pair to
 * MyViewHolder.bind, which fills in the texts and switch state, installs a row click handler and
 * intercepts switch taps. Both a row tap and a switch tap call requestChange on the setting with
 * the activity. Row taps go through buttonClickListener, which launches the action in
 * coroutineScope. A switch tap also logs an analytics event and puts the switch back to its state
 * from before the tap.
 */
package net.obvolio.familytracker.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.enums.RecommendedSetting
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.LayoutRecommendedSettingBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.listener.OnItemClickListener

class RecommendedSettingsAdapter(
    val activity: Activity,
    var recommendedSettings: List<Pair<RecommendedSetting, Boolean>>,
    val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<RecommendedSettingsAdapter.MyViewHolder>() {

    /**
     * One field is shared by all rows and replaced on every bind; each row's click handler keeps
     * the listener it captured at its own bind, so later replacements don't change earlier rows.
     */
    private var buttonClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = parent.context.inflater
        return MyViewHolder(LayoutRecommendedSettingBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val recommendedSetting = recommendedSettings[position]
        holder.bind(recommendedSetting.first, recommendedSetting.second)
    }

    override fun getItemCount(): Int {
        return recommendedSettings.size
    }

    // Wraps the suspending action in a listener that runs it in the adapter's scope
    private fun setOnClickListener(action: suspend (view: View, position: Int) -> Unit) {
        buttonClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                coroutineScope.launch { action(itemView, position) }
            }
        }
    }

    /**
     * Declared inner so bind can reach the adapter's activity, setOnClickListener and
     * buttonClickListener.
     */
    inner class MyViewHolder(val binding: LayoutRecommendedSettingBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(recommendedSetting: RecommendedSetting, isSetAsRecommended: Boolean) {
            binding.apply {
                recommendedSettingTitleTextView.text = Resources.getString(recommendedSetting.getTitle())
                recommendedSettingDetailsTextView.text =
                    Resources.getString(recommendedSetting.getDetails())
                recommendedSettingSwitch.materialSwitch.isChecked = isSetAsRecommended
            }

            // Must run before the block below reads buttonClickListener; on the first bind that
            // field would otherwise still be null and the row would get no click handler.
            setOnClickListener { _, _ -> recommendedSetting.requestChange(activity) }

            buttonClickListener?.let { listener ->
                val position = bindingAdapterPosition
                // When the holder has no adapter position, no new handler is set and the row keeps
                // any handler from an earlier bind.
                if (position != RecyclerView.NO_POSITION) {
                    itemView.setOnClick {
                        Logger.debug("Clicked on recommended settings $recommendedSetting button")
                        listener.onItemClick(itemView, position)
                    }
                }
            }

            binding.recommendedSettingSwitch.attemptToSwitch { switch, originalChecked ->
                recommendedSetting.requestChange(activity)
                // Each listed setting logs its own event, carrying the switch's isChecked as read
                // after requestChange was called.
                when (recommendedSetting) {
                    RecommendedSetting.BATTERY_OPTIMIZATION -> FirebaseAppEventsManager.AppEvent.logBatteryOptimizationSwitchClicked(
                        switch.isChecked
                    )
                    RecommendedSetting.BATTERY_SAVER -> FirebaseAppEventsManager.AppEvent.logBatterySaverSwitchClicked(
                        switch.isChecked
                    )
                    RecommendedSetting.WIFI -> FirebaseAppEventsManager.AppEvent.logWifiSwitchClicked(switch.isChecked)
                    RecommendedSetting.NOTIFICATION -> FirebaseAppEventsManager.AppEvent.logNotificationSwitchClicked(switch.isChecked)
                }

                // The state from before the tap is returned as the lambda's result, so the switch
                // goes back to it.
                originalChecked
            }
        }
    }
}
