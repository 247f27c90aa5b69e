/*
 * main prints its own name and priority, starts two named threads at different priorities, then
 * prints the active thread count.
 */
package com.telravan.book.book.activities;

public class TestActivity implements Runnable {

	// 线程
	private Thread thread;

	// 构造方法
	public TestActivity(String name, int priority) {

		thread = new Thread(this, name);
		// The priority is set before start, so the thread runs at that priority from its first
		// instruction.
		thread.setPriority(priority);
		thread.start();
	}

	//执行入口
	public static void main(String[] args) {

		System.out.println(Thread.currentThread().getName() + ",Priority="
				+ Thread.currentThread().getPriority());

		new TestActivity("Hello", Thread.MAX_PRIORITY); //启动thread
		new TestActivity("Welcome", 2); //启动thread

		System.out.println("activeCount=" + Thread.activeCount());

	}

	//线程执行体
	@Override
	public void run() {

		System.out.println(thread.getName() + ",Priority="
				+ thread.getPriority());

	}

}
