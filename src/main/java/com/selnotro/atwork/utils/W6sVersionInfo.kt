/*
 * Builds a multi-line diagnostic text with the app version, build number, package name, storage
 * directory, CPU ABI, build time, git commit and branch, and domain id, reading each value from
 * its utility or assemble property.
 */
@file:JvmName("W6sVersionInfo")

package com.selnotro.atwork.utils

import android.content.Context

import com.selnotro.atwork.infrastructure.beeworks.assemble.buildGitBranch
import com.selnotro.atwork.infrastructure.beeworks.assemble.buildGitCommit
import com.selnotro.atwork.infrastructure.beeworks.assemble.buildTime
import com.selnotro.atwork.infrastructure.beeworks.assemble.currentUsingCpuAbi
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/**
 * trimIndent strips the shared leading indentation and drops a blank first and last line, so the
 * labels start at column zero. The build time is formatted with TimeUtil's second time format for
 * this context.
 */
fun getVersionInfo(context: Context): String {
    return """
                    [versions         ] ${AppUtil.getVersionName(context)}
                    [build_no         ] ${AppUtil.getVersionCode(context)}
                    [package_name     ] ${AppUtil.getPackageName(context)}
                    [storage          ] ${AtWorkDirUtils.getInstance().getAtworkDir()}
                    [cpu abi using    ] $currentUsingCpuAbi
                    [build_time       ] ${TimeUtil.getStringForMillis(buildTime, TimeUtil.getTimeFormat2(context))}
                    [build_git_commit ] $buildGitCommit
                    [build_git_branch ] $buildGitBranch
                    [domain_id        ] ${AtworkConfig.DOMAIN_ID}
                   
                    
                """.trimIndent()
}
