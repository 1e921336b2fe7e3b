package com.talrador.mobilesecurity.register.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.talrador.mobilesecurity.core.MSAppCompatActivity
import org.json.JSONArray

/**
 * Lists the registered devices of extra "devices" (a JSON array); the one tapped is answered as
 * device_id and device_label.
 */
class SelectDeviceAC : MSAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val devices = JSONArray(intent.getStringExtra("devices"))
        val labels = (0 until devices.length()).map { devices.getJSONObject(it).getString("device_label") }
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, labels)
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent()
                .putExtra("device_id", devices.getJSONObject(position).getString("device_id"))
                .putExtra("device_label", labels[position]))
            finish()
        }
        setContentView(listView)
    }
}
