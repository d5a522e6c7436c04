/*
 * Decides which service ports to probe. Each port is probed only when ModularizationConfig reports
 * its service installed for the given version and envs. For example, version 10.2 with only the
 * meeting switch set to true probes just the meeting port, while a version below 10 probes both.
 */
package com.selnotro.atwork.infrastructure.support

/**
 * 服务端口探测策略（统一决策入口）：
 * - 域设置不可用：文档与会议端口均不探测
 * - 10+：ONLY_OFFICE 与 MEET 各自开关满足才探测
 * - 低版本：文档与会议端口均探测
 */
class ServicePortDetectionConfig(
    private val modularizationConfig: ModularizationConfig = ModularizationConfig()
) : BaseConfig() {

    fun resolve(
        serverVersion: String?,
        envs: Map<String, String>?,
        domainSettingsAvailable: Boolean
    ): ServicePortDetectionPolicy {
        // Without domain settings, neither port is probed, whatever the version says.
        if (!domainSettingsAvailable) {
            return ServicePortDetectionPolicy(
                documentPortEnabled = false,
                meetingPortEnabled = false
            )
        }

        return ServicePortDetectionPolicy(
            documentPortEnabled = modularizationConfig.resolveServiceInstalled(
                ModularBackendService.ONLY_OFFICE,
                serverVersion,
                envs
            ),
            meetingPortEnabled = modularizationConfig.resolveServiceInstalled(
                ModularBackendService.WORKPLUS_MEET,
                serverVersion,
                envs
            )
        )
    }
}
