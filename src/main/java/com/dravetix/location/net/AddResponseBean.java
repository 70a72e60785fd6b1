package com.dravetix.location.net;

/**
 * Response type for the gold_add request, with its data typed as the class itself.
 */
public class AddResponseBean extends ResponseBaseBean<AddResponseBean>{


}
