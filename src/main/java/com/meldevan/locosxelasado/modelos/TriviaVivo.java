package com.meldevan.locosxelasado.modelos;

/**
 * Trivia del vivo: seconds son los segundos que le quedan para responder,
 * createdAt el momento (en segundos) en que se publico.
 */
public class TriviaVivo extends PreguntaVivo {

	private long createdAt;

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Descuenta un segundo del tiempo que queda para responder.
	 */
	public void reduceCount() {
		if (getSeconds() > 0)
			setSeconds(getSeconds() - 1);
	}

}
