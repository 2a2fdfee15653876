/*
 * Checks EnderecoDAO's two look-ups: a postal code search whose result fields are joined into one
 * string, and the list of municipalities returned for code 33.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.model.EnderecoViaCep;
import br.com.solravo.veloprevenda.model.MunicipioIBGE;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The two HTTPS look-ups against the stand-in of stubs/cep (started by iniciar.sh, reached
 * through its JVM options).
 */
class EnderecoDAOTest {

    @Test
    void cepConhecidoPreencheDesconhecidoNao() {
        // Joining the six fields with spaces checks them all in one assertion; the expected text
        // shows the code coming back with its hyphen.
        EnderecoViaCep se = EnderecoDAO.pesquisaViaCep("01001000");
        assertEquals("01001-000 Praça da Sé Sé São Paulo SP 3550308",
                String.join(" ", se.getCep(), se.getLogradouro(), se.getBairro(), se.getLocalidade(), se.getUf(), se.getIbge()));
        // an unknown CEP answers {"erro":"true"}: no field filled
        assertNull(EnderecoDAO.pesquisaViaCep("99999999").getCep());
        // a malformed one gets 400
        assertNull(EnderecoDAO.pesquisaViaCep("0100100"));
    }

    @Test
    void municipiosDoEstadoPorNome() {
        // The expected text relies on the list printing each municipality by its name, in
        // alphabetical order, so index 3 is the last of the four.
        List<MunicipioIBGE> rj = EnderecoDAO.pesquisaMunicipiosIBGE(33);
        assertEquals("[Duque de Caxias, Niterói, Petrópolis, Rio de Janeiro]", rj.toString());
        assertEquals(3304557, rj.get(3).getId());
    }
}
