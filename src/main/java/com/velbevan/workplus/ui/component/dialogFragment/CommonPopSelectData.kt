package com.velbevan.workplus.ui.component.dialogFragment

/** The choices of a select dialog; [selectValue], when one of them, is shown as chosen. */
class CommonPopSelectData(val dataList: List<String>, val selectValue: String? = null)
