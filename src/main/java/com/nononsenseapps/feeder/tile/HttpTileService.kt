/*
 * Quick Settings tile that starts or stops the RssServer on tap and shows whether it is running. A
 * tap only toggles the server. The tile changes its look only in two cases: when it receives an
 * intent with action "start" or "stop", or when it becomes visible, at which point it reads the
 * server's current state.
 */
package com.nononsenseapps.feeder.tile

import android.content.Intent
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

import androidx.annotation.RequiresApi

import com.nononsenseapps.feeder.net.RssServer

import timber.log.Timber

/**
 * TileService exists only from API level 24 (N), so this class needs that level.
 */
@RequiresApi(Build.VERSION_CODES.N)
class HttpTileService : TileService() {
    override fun onClick() {
        super.onClick()

        // The tap is decided by the server's current state, so each tap reverses it.
        if (RssServer.isRssServerRunning())
            RssServer.stop(this)
        else
            RssServer.start(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Any other action, or a null intent, leaves the tile unchanged. qsTile can be null
            // when the tile is not bound, and then the update is skipped.
            when (intent?.action) {
                "stop" -> qsTile?.apply {
                    state = Tile.STATE_INACTIVE
                    updateTile()
                }
                "start" -> qsTile?.apply {
                    state = Tile.STATE_ACTIVE
                    updateTile()
                }
            }
        } catch (e: Exception) {
            // A failed tile update is logged and not rethrown, so the service still returns
            // normally.
            Timber.e(e)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onStartListening() {
        super.onStartListening()

        // State is re-read each time the tile is shown, so it matches the server even if "start"
        // or "stop" intents came while it was hidden.
        if (RssServer.isRssServerRunning()) {
            qsTile.apply {
                state = Tile.STATE_ACTIVE
                updateTile()
            }
        } else {
            qsTile.apply {
                state = Tile.STATE_INACTIVE
                updateTile()
            }
        }
    }
}
