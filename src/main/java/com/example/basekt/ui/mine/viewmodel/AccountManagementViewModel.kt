package com.example.basekt.ui.mine.viewmodel

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.network.Message
import com.example.basekt.utils.Base64Helper

class AccountManagementViewModel : BaseViewModel() {
    public var path=""
    public var nick =""
    public var type = -1
    public var phone = ""
    public var user = JSONObject()
    /*
    * 获取用户基本信息
    * */
    public fun getUser(notify:Boolean){
        launchJSONrGo(
            {
                myService.GetUser(SPUtils.getInstance().getString("userkey"))
            },
            {
                // Code 2 is posted when notify is set, code 1 otherwise; the response goes along
                // as the third argument. On failure the error toast is shown first, then code 0.
                user = it
                defUI.msgEvent.postValue(Message(if(notify)2 else 1,null,it,1))
            },{
                defUI.toastEvent.postValue(it.errMsg)
                defUI.msgEvent.postValue(Message(0))
            }, {}, true)

    }

    /*
    * 修改头像
    * */
    fun modifyUser(){

        launchJSONrGo(
            {
                // type 0 encodes path as a local file. Any other value, including the default -1,
                // takes the online branch.
                val image = run {
                    //0==本地图片   1==网络图片
                    if(type==0){
                        Base64Helper.imageToBase64(path)
                    }else{
                        Base64Helper.ImageToBase64ByOnline(path)
                    }
                }
                myService.SaveUserInfo(SPUtils.getInstance().getString("userkey"),image, nick,
                    user.getString("Sex"),user.getString("Code"),user.getString("Type"),user.getString("Birthday"))
            },
            {},{
                defUI.toastEvent.postValue(it.errMsg)
                defUI.msgEvent.postValue(Message(0))
            }, {}, true)

    }

}
