package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Forum (circle) calls: the post list, deleting a post, and post comments.
 */
interface ForumService {

    /**
     * 回复帖子评论
     */
    @FormUrlEncoded
    @POST("/forum/add_comment")
    fun addForumComment(@Field("circle_id") circle_id: String?,
                        @Field("comment_id") comment_id: String?,
                        @Field("content") content: String?,
                        @Field("img_url") img_url: String?,
                        @Field("app_id") app_id: String?,
                        @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 修改帖子评论
     */
    @FormUrlEncoded
    @POST("/forum/edit_comment")
    fun editForumComment(@Field("circle_id") circle_id: String?,
                         @Field("comment_id") comment_id: String?,
                         @Field("content") content: String?,
                         @Field("img_url") img_url: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 修改帖子评论的点赞数
     */
    @FormUrlEncoded
    @POST("/forum/edit_comment_digg")
    fun editCommentDiggCount(@Field("circle_id") circle_id: String?,
                             @Field("comment_id") comment_id: String?,
                             @Field("digg_count") digg_count: String?,
                             @Field("app_id") app_id: String?,
                             @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 收藏帖子评论（再点取消）
     */
    @FormUrlEncoded
    @POST("/forum/comment_coll")
    fun collForumComment(@Field("circle_id") circle_id: String?,
                         @Field("comment_id") comment_id: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 删除帖子
     */
    @FormUrlEncoded
    @POST("/forum/del_circle")
    fun deleteForumCircle(@Field("circle_id") circle_id: String?,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 帖子列表：type 0 全部、1 我的、2 收藏、3 点赞（big_user_id 是谁的）
     */
    @GET("/forum/circle_list")
    fun getForumCircleList(@Query("category_id") category_id: String?,
                           @Query("type") type: String?,
                           @Query("big_user_id") big_user_id: String?,
                           @Query("app_id") app_id: String?,
                           @Query("app_type") app_type: String?,
                           @Query("page") page: Int,
                           @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<List<ForumItemDetailBean>>>
}
