package com.cybezo.widget.view;

/**
 * Adapters implement this so the container can ask whether there is nothing to show.
 */
public interface PageContainer$PageContainerInterface {
   boolean isEmpty2();
}
