// Stand-in for the vendor Rx network helper (com.baijiahulian.networkv2_rx): the JSON adapter contract.
package com.baijiahulian.networkv2_rx;

public interface JsonAdapter {
    <T> T jsonStringToModel(Class<T> cls, String json);

    String modelToJsonString(Object model);
}
