/*
 * Marker model type for search screens; it adds nothing to BaseModel.
 */
package www.baijiayun.zywx.module_common.template.search;

import com.baijiayun.basic.mvp.BaseModel;

/**
 * The model side of a search screen.
 */
public interface SearchTemplateContract {
    interface ISearchTemplateModel<T> extends BaseModel {
    }
}
