package com.selnotro.atwork.infrastructure.model.voip

/** Where a call stands: being set up, connected, ending, ended. */
enum class CallState {
    CallState_StartCall,
    CallState_Calling,
    CallState_Ending,
    CallState_Ended
}
