/*
 * Contract for objects that expose their contents as a list, marked @Keep to survive code
 * shrinking.
 */
package www.baijiayun.zywx.module_common.template.multirefresh;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public interface RefreshList<T> {

    /**
     * 用于给列表提供数据
     * @return 范型列表
     */
    List<T> getList();
}
