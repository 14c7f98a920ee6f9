package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseListObjectDto
import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.tiku.InformationData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Main server calls: unlocking sheets and the news list.
 */
interface MainService {

    /**
     * 解锁试卷/教材（同 TiKuLineService.clearLock）
     */
    @FormUrlEncoded
    @POST("/tiku/add_sheet_unlock")
    fun clearLock(@Field("sheet_id") sheet_id: String?,
                  @Field("unlock_type") unlock_type: String?,
                  @Field("app_id") app_id: String?,
                  @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 资讯列表：type 资讯分类
     */
    @GET("/information/list")
    fun getInformation(@Query("keyword") keyword: String?,
                       @Query("type") type: String?,
                       @Query("page") page: Int,
                       @Query("pagesize") pagesize: Int): Observable<BaseListObjectDto<InformationData>>
}
