/*
 * Sends the course-complete report by POSTing a body with elapsedSec to the courseId's complete
 * path through Api.request when call runs.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** 培训课程学完上报：课程 id 与实际学习秒数。kind 0 为完成上报。 */
public final class TrainingCompleteRequest implements Callable<Object> {
    public final String courseId;
    public final int elapsedSec;
    public final int kind;

    public TrainingCompleteRequest(String courseId, int elapsedSec, int kind) {
        this.courseId = courseId;
        this.elapsedSec = elapsedSec;
        this.kind = kind;
    }

    @Override
    public Object call() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("elapsedSec", elapsedSec);
        // Whatever Api.request returns becomes the result of call.
        return Api.request("POST", "/api/worker/courses/" + courseId + "/complete", body);
    }
}
