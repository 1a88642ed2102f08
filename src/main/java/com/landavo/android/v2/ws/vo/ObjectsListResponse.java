package com.landavo.android.v2.ws.vo;

import com.landavo.android.v2.model.entities.Meta;

import java.util.List;

/**
 * The server's list answer: {"meta":{...},"objects":[...]}.
 */
public class ObjectsListResponse<T> {

	public Meta meta;

	/**
	 * This is null when the answer has no objects; getComments turns that into an empty list.
	 */
	public List<T> objects;
}
