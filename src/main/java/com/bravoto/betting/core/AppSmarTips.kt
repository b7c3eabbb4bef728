/*
 * An Application subclass that publishes itself through a static instance and sets up image
 * loading. The instance is assigned during construction, before onCreate, so other components can
 * reach appDataCache, appEventBus and sharedPreferencesManager through it. Those properties return
 * shared singletons rather than per-instance state. onCreate initializes Fresco with a disk cache
 * under the app's cache directory.
 */
package com.bravoto.betting.core

import androidx.appcompat.app.AppCompatDelegate

import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.sadfxg.fasg.App
import com.bravoto.betting.core.utils.managers.AppDataCacheManager
import com.bravoto.betting.core.utils.managers.AppPreferencesManager

import org.simple.eventbus.EventBus

open class AppSmarTips : App(0)
{
    init {
        instance = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    companion object {
        lateinit var instance : AppSmarTips
    }

    private fun getDiskCachePipelineConfig(): ImagePipelineConfig
    {
        // The cache sits in cacheDir in a folder named after the app and is capped at 32 MiB
        // (1024*1024*32 = 33,554,432 bytes), dropping to 16 MiB on low and 8 MiB on very low disk
        // space.
        val diskCacheConfig = DiskCacheConfig.newBuilder(this)
            .setBaseDirectoryPath(cacheDir)
            .setBaseDirectoryName(getString(R.string.app_name))
            .setMaxCacheSize((1024 * 1024 * 32).toLong())
            .setMaxCacheSizeOnLowDiskSpace((1024 * 1024 * 16).toLong())
            .setMaxCacheSizeOnVeryLowDiskSpace((1024 * 1024 * 8).toLong())
            .setVersion(30).build()

        val imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
            .setMainDiskCacheConfig(diskCacheConfig)
            .setDownsampleEnabled(true)
            .build()

        return imagePipelineConfig
    }

    val appDataCache: AppDataCacheManager
        get() = AppDataCacheManager

    val appEventBus: EventBus
        get() = EventBus.getDefault()

    val sharedPreferencesManager: AppPreferencesManager
        get() = AppPreferencesManager

    override fun onCreate()
    {
        super.onCreate()
        // Fresco has to be initialized before any of its views or pipelines are used, and running
        // it here after super.onCreate puts it ahead of every activity.
        Fresco.initialize(this, getDiskCachePipelineConfig())
    }

}
