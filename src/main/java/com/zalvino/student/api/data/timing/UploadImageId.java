/*
 * Carries the id returned for an uploaded image, read from a one-field JSON object.
 */
package com.zalvino.student.api.data.timing;

public class UploadImageId
{

	/**
	 * {
	 * 	"image_id":20
	 * }
	 */
	public long image_id;
}
