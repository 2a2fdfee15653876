package br.com.solravo.veloprevenda.util;

public class Valida {
	
	/**
	 * Appends one mod-11 check digit. The weight starts at posicoes, drops by one per digit,
	 * becomes 10 at 0 and wraps from below 2 to 9. For example, posicoes 0 over 9 digits gives
	 * weights 10 down to 2, and posicoes 5 over 12 digits gives 5,4,3,2,9,...,2.
	 */
	private static String calc_digitos_posicoes( String digitos, int posicoes, int soma_digitos) {

	    // Atribui o nome 'posicoes' à variável 'peso' e 'soma_digitos' à variável 'soma'
		int peso = posicoes;
		int soma = soma_digitos;

	    // Realiza a soma dos dígitos com base no seu peso
	    for (int i = 0; i < digitos.length(); i++) {

	        if( peso == 0) peso = 10;
	        soma += (digitos.charAt(i) - '0')* peso--;
	        if( peso < 2 ) peso = 9;

	    }

	    // Calcula o dígito verificador
	    soma %= 11;
	    // A sum of 105 leaves 6, so the digit is 5.
	    if (soma < 2)
	        soma = 0;
	    else
	        soma = 11 - soma;

	    // Concatena o digito gerado na variável 'digitos'
	    return digitos + soma;
	}

	/**
	 * Throws on null or fewer than nine digits. Accepts repeated-digit numbers such as
	 * 11111111111, which validaCPF rejects.
	 */
	public static boolean valida_cpf(String valor) {

	    valor = valor.toString();

	    // Retira todos os caracteres menos os numeros
	    valor = valor.replaceAll("[^0-9]","");

	    // Captura os primeiros 9 numeros do CPF
	    String digitos = valor.substring(0, 9);

	    // Gera o primeiro dig checked do CPF e concatena ao/s 9 primeiro/s
	    String novo_cpf = calc_digitos_posicoes( digitos, 0, 0 );

	    // Gera o segundo dig checked do CPF e concatena ao/s 10 primeiro/s
	    novo_cpf = calc_digitos_posicoes( novo_cpf, 11, 0 );

	    // Verifica se o novo CPF gerado é idêntico ao CPF enviado
	    return novo_cpf.equals(valor);
	}

	/**
	 * Throws unless at least 12 characters remain after filtering.
	 */
	public static boolean valida_cnpj( String valor ) {

	    valor = valor.toString();

	    // Retira todos os caracteres menos os numeros
	    valor = valor.replaceAll("[^0-9]","");

	    String cnpj_original = valor;

	    // Captura os 12 primeiros dígitos do CNPJ
	    String primeiros_numeros_cnpj = valor.substring(0, 12);

	    // Faz o primeiro cálculo
	    String primeiro_calculo = calc_digitos_posicoes( primeiros_numeros_cnpj, 5, 0 );

	    // O segundo cálculo repete o primeiro sobre os 13 dígitos, com peso inicial 6
	    String segundo_calculo = calc_digitos_posicoes( primeiro_calculo, 6, 0 );

	    // Concatena o segundo dig checked ao cnpj
	    String cnpj = segundo_calculo;

	    // Verifica se o CNPJ gerado é idêntico ao enviado
	    return cnpj.equals(cnpj_original);
	}
	
	/**
	 * isCpf selects the CPF or CNPJ rules. Only dots, hyphens, slashes and spaces are removed, so
	 * other characters make parseInt throw.
	 */
	public static boolean validaCPF(boolean isCpf, String cpf){
		
		String strCpf = cpf.replaceAll("\\.","");
		strCpf = strCpf.replaceAll("-","");
		strCpf = strCpf.replaceAll("/","");
		strCpf = strCpf.replaceAll(" ","");
		
		System.out.println("cpf: " + cpf);
		
		if (isCpf){
			
			if (strCpf.length() != 11)
			 return false;
		
			int d1, d2;
			int digito1, digito2, resto;
			int nCount;
			d1 = d2 = 0;
			digito1 = digito2 = resto = 0;
		 
			// Stops two short of the end. For 11 digits it reads the first nine, with weights 10
			// to 2 for d1 and 11 to 3 for d2.
			for (nCount = 1; nCount < strCpf.length() - 1; nCount++){
				int digitoCPF = Integer.parseInt(strCpf.substring(nCount - 1, nCount));
		 
				//multiplica a sequência por peso e soma o total.
				d1 += (11 - nCount) * digitoCPF; 
				d2 += (12 - nCount) * digitoCPF;
			}
		 
			//Primeiro resto da divisão por 11.
			resto = (d1 % 11);
		 
			//Se o resultado for 0 ou 1 o digito é 0 caso contrário o digito é 11 - resto.
			if (resto < 2) {
				digito1 = 0;
			} else {
				digito1 = 11 - resto;
			}
		 
			d2 += 2 * digito1;
		 
			//Segundo resto da divisão por 11.
			resto = (d2 % 11);
		 
			//Se o resultado for 0 ou 1 o digito é 0 caso contrário o digito é 11 - resto.
			if (resto < 2){
				digito2 = 0;
			} else {
				digito2 = 11 - resto;
			}
		 
			String nDigVerific = strCpf.substring(strCpf.length() - 2, strCpf.length());
		 
			String nDigResult = String.valueOf(digito1) + String.valueOf(digito2);
			
		    return ((nDigVerific.equals(nDigResult)) && (!strCpf.equals("00000000000")) && (!strCpf.equals("11111111111")) && (!strCpf.equals("22222222222")) && (!strCpf.equals("33333333333"))
		    	&& (!strCpf.equals("44444444444")) && (!strCpf.equals("55555555555")) && (!strCpf.equals("66666666666")) && (!strCpf.equals("77777777777")) 
		    	&& (!strCpf.equals("88888888888")) && (!strCpf.equals("99999999999")));
		
		} else {
			
			if((strCpf.equals("00000000000000"))||
					 (strCpf.equals("11111111111111"))||
					 (strCpf.equals("22222222222222"))||
					 (strCpf.equals("33333333333333"))||
					 (strCpf.equals("44444444444444"))||
					 (strCpf.equals("55555555555555"))||
					 (strCpf.equals("66666666666666"))||
					 (strCpf.equals("77777777777777"))||
					 (strCpf.equals("88888888888888"))||
					 (strCpf.equals("99999999999999"))||
					 (strCpf.length() != 14)) return(false);
			 
			 Integer digito1 = calcularDigito(strCpf.substring(0,12), pesoCNPJ);
			 Integer digito2 = calcularDigito(strCpf.substring(0,12) + digito1, pesoCNPJ);
			 return strCpf.equals(strCpf.substring(0,12) + digito1.toString() + digito2.toString());
			 
		}
	}

	/**
	 * Right-aligned in calcularDigito: 12 digits use the last 12 weights, and 13 digits use all of
	 * them.
	 */
	private final static int[] pesoCNPJ = {6,5,4,3,2,9,8,7,6,5,4,3,2};
	 
	private static int calcularDigito(String str, int[] peso) {
		int soma = 0;
		for (int indice=str.length()-1, digito; indice >= 0; indice-- ) {
			digito = Integer.parseInt(str.substring(indice,indice+1));
			soma += digito*peso[peso.length-str.length()+indice];
		}
		// Remainders 0 and 1 give 11 and 10, and both become 0. A sum of 100 leaves 1, giving 0.
		soma = 11-soma%11;
		return soma > 9 ? 0 : soma;
	}
}
