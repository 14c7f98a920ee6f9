/*
 * Wraps each call of the injected TKClassService for class info, class plans, tests and
 * assignments, and passes each response through WebManager.flatResult inside flatMap, so callers
 * get the Observable that flatResult builds rather than the raw response wrapper. The service is
 * the only state the model holds. Each method passes its nullable arguments through unchanged and
 * in the same order. Only getHighClassInfo changes the response first, by copying its server_time
 * into the data.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.tiku.HighClassAssignmentBean
import com.lorlezo.lib_model.bean.tiku.HighClassBean
import com.lorlezo.lib_model.bean.tiku.HighClassPanBean
import com.lorlezo.lib_model.bean.tiku.HighClassTestBean
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.TKClassService
import io.reactivex.Observable

class TKClassModel(private val mService: TKClassService){

    fun getHighClassInfo(class_type_id: String?,app_id:String?,app_type:String?): Observable<HighClassBean> {
        return mService.getHighClassInfo(class_type_id,app_id,app_type).flatMap {
            // This runs before flatResult so that the HighClassBean passed on carries the
            // response's server_time in its service_time field. When data is null, the safe call
            // skips the copy and the response still goes to flatResult.
            it.data?.service_time = it.server_time
            WebManager.flatResult(it)

        }
    }

    fun addClassPan(class_id: String?,plan_id: String?,app_id:String?,app_type:String?): Observable<Any> {
        return mService.addClassPan(class_id,plan_id,app_id,app_type).flatMap {
            WebManager.flatResult(it)

        }
    }

    fun cancelClassPan(plan_id: String?,app_id:String?,app_type:String?): Observable<Any> {
        return mService.cancelClassPan(plan_id,app_id,app_type).flatMap {
            WebManager.flatResult(it)

        }
    }

    fun getTestList(class_id: String?,app_id:String?,app_type:String?): Observable<List<HighClassTestBean>> {
        return mService.getTestList(class_id,app_id,app_type).flatMap {
            WebManager.flatResult(it)

        }
    }

    fun getAssignmentList(class_id: String?,app_id:String?,app_type:String?): Observable<List<HighClassAssignmentBean>> {
        return mService.getAssignmentList(class_id,app_id,app_type).flatMap {
            WebManager.flatResult(it)

        }
    }

    fun commitAssignment(class_id: String?,assignment_id: String?,assignment_answer:String?,assignment_images: String?,app_id:String?,app_type:String?): Observable<Any> {
        return mService.commitAssignment(class_id,assignment_id,assignment_answer,assignment_images,app_id,app_type).flatMap {
            WebManager.flatResult(it)

        }
    }

    /**
     * year and month are nullable Ints, not Strings like the other arguments, and are passed
     * through without a range check.
     */
    fun getClassPanList(class_id: String?,year:Int?, month:Int?, app_id:String?,app_type:String?): Observable<List<HighClassPanBean>> {
        return mService.getClassPanList(class_id,year,month,app_id,app_type).flatMap {
            WebManager.flatResult(it)
        }
    }
}
