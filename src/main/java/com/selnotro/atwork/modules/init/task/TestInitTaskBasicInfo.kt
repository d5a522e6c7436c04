/*
 * Collects version, device hardware, CPU ABI, device id, push token, build metadata and domain id
 * into one aligned text block, then writes it to the info log under the "[init]" tag. The log line
 * also carries how long the collection took. It runs on the calling thread and returns nothing.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context
import android.os.Build

import com.selnotro.atwork.infrastructure.beeworks.assemble.assembleCpuAbi
import com.selnotro.atwork.infrastructure.beeworks.assemble.beeworksAssembleInfoContentText
import com.selnotro.atwork.infrastructure.beeworks.assemble.buildGitBranch
import com.selnotro.atwork.infrastructure.beeworks.assemble.buildGitCommit
import com.selnotro.atwork.infrastructure.beeworks.assemble.buildGitRepo
import com.selnotro.atwork.infrastructure.beeworks.assemble.buildTime
import com.selnotro.atwork.infrastructure.beeworks.assemble.currentUsingCpuAbi
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil

/**
 *
 * 基础信息, 打印特定信息, 比如 push token 调试,  assemble/abiFilters 调试
 * */
fun basicInfo(context: Context) {

    // Taken before every lookup, so the logged duration covers all of them, including the push
    // token and device id reads.
    val startTime = System.currentTimeMillis()

    val versionName: String = AppUtil.getVersionName(context)

    val versionCode: Int = AppUtil.getVersionCode(context)

    val brand = Build.BRAND
    val model = Build.MODEL
    val board = Build.BOARD

    // Build.SUPPORTED_ABIS is an array, so it is turned into a List to make the log show its
    // elements rather than the array's identity.
    val supportedCpuAbi = Build.SUPPORTED_ABIS.toList()

    val assembleCpuAbi = assembleCpuAbi

    // Logged beside the assembled and in-use ABI values, so all three can be compared in one
    // place.
    val jniLibDir = context.applicationInfo.nativeLibraryDir
    val usingCpuAbi = currentUsingCpuAbi

    // runCatching keeps a throwing getDeviceId from aborting the whole log, and Result.toString()
    // prints either "Success(<id>)" or "Failure(<exception>)".
    val deviceId = runCatching {
        AtworkConfig.getDeviceId()
    }.toString()

    val pushToken = RomUtil.getPushTokenByRom(context)

    // The right-hand buildTime is the imported millisecond value, formatted with the time format
    // that TimeUtil picks for this context.
    val buildTime = TimeUtil.getStringForMillis(buildTime, TimeUtil.getTimeFormat2(context))

    val buildGitCommit = buildGitCommit

    val buildGitBranch = buildGitBranch

    val buildGitRepo = buildGitRepo

    val assembleInfo = beeworksAssembleInfoContentText

    val domainId = AtworkConfig.DOMAIN_ID

    // trimIndent removes the indent shared by all lines, so each padded label starts the line and
    // the values line up in one column.
    val logInfo = """
           [versions         ]  $versionName
           [build_no         ]  $versionCode
           [brand            ]  $brand
           [model            ]  $model
           [board            ]  $board
           [cpu abi support  ]  $supportedCpuAbi
           [cpu abi assemble ]  $assembleCpuAbi
           [cpu abi path     ]  $jniLibDir
           [cpu abi using    ]  $usingCpuAbi
           [device_id        ]  $deviceId
           [push tk          ]  $pushToken
           [build_time       ]  $buildTime
           [build_git_commit ]  $buildGitCommit
           [build_git_branch ]  $buildGitBranch
           [build_git_repo   ]  $buildGitRepo
           [assemble_info    ]  $assembleInfo
           [domain_id        ]  $domainId
           
         
          
        """.trimIndent()
    // The duration is read after the text is built, so formatting time is included as well.
    Logger.i("[init]", "[init] basicInfo duration: ${System.currentTimeMillis() - startTime}ms  ->\n ${logInfo}")

}
