/*
 * Empty base type for the models; because it implements Serializable, every subclass is marked for
 * Java serialization.
 */
package com.baijiayun.livecore.models;

import java.io.Serializable;

public class LPDataModel implements Serializable {

}
