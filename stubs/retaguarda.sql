-- Stand-in for the outside back office ("retaguarda"): in a real shop another system writes the
-- products, prices, stock, users, clients and parameters into database pdv. This file holds
-- sample data of that kind for trying and testing the program. Load it on an empty schema
-- (src/main/resources/sql/pdv.sql), e.g. with `bin/banco.sh dados`.

-- ---------------------------------------------------------------- company and parameters
INSERT INTO elevaempresa (elevaEmpresaId, razaoSocial, nomeFantasia, cnpj) VALUES (1, 'SOLRAVO COMERCIO DE ALIMENTOS LTDA', 'MERCADO SOLRAVO', '12.345.678/0001-95');

-- ids read by dao/ElevaEmpresaDAO; defaults here, company 1 overrides below
INSERT INTO elevaParametro (elevaParametroId, valor) VALUES
  (12, '1'),   -- sell without stock: on
  (16, '2'),   -- first digit of scale labels
  (17, '1'),   -- scale label value: 1 = price
  (18, '4'),   -- product-code digits in a scale label (value digits = 11 - 4)
  (21, '0'), (22, '0'), (23, '0'), (24, '0'),   -- ask quantity / price on list or barcode: off
  (37, '1'),   -- stock id
  (40, ''), (41, ''),                           -- NFC-e token and token id
  (76, '0'),   -- product images: off
  (78, '0'),   -- always ask for the client: off
  (79, '0'),   -- always ask for the seller: off
  (83, '0'),   -- logged user as seller: off
  (85, ''), (86, ''), (87, '0'), (88, '0'),     -- receipt / A4 logo URL and position
  (98, '1'),   -- print item discounts on the order
  (99, '0');   -- separate stock: off
INSERT INTO elevaParametroEmpresa (elevaParametroId, elevaEmpresaId, valor) VALUES
  (12, 1, '1'), (17, 1, '1'), (18, 1, '4'), (37, 1, '1');

-- ---------------------------------------------------------------- users and sellers
INSERT INTO elevausuario (elevaUsuarioId, nomeUsuario, login, senha, isAtivo, desconto, acrescimo) VALUES
  (1, 'OPERADOR CAIXA',  'caixa',   '1234', 1, 10, 5),
  (2, 'GERENTE LOJA',    'gerente', '9999', 1, 50, 50),
  (3, 'JOAO VENDEDOR',   NULL,      NULL,   1, 0, 0),
  (4, 'MARIA VENDEDORA', NULL,      NULL,   1, 0, 0);
INSERT INTO elevausuarioempresa (elevaUsuarioId, elevaEmpresaId) VALUES (1, 1), (2, 1), (3, 1), (4, 1);
-- permission 6 = may be chosen as seller
INSERT INTO elevausuariopermissaoempresa (elevaUsuarioId, elevaUsuarioPermissaoId, elevaEmpresaId, valor) VALUES
  (1, 6, 1, 1), (2, 6, 1, 1), (3, 6, 1, 1), (4, 6, 1, 1);

-- ---------------------------------------------------------------- clients, carrier, states
INSERT INTO pessoaclassificacao (pessoaClassificacaoId, pessoaClassificacao, isBloquearVendas, numDiasBloquearVendas) VALUES
  (1, 'NORMAL', 0, 0),
  (2, 'INADIMPLENTE', 1, 5);   -- blocked when an instalment is more than 5 days overdue

-- isTipo: 0 person (CPF), 1 company (CNPJ)
INSERT INTO pessoa (pessoaId, nomeRazaoSocial, apelidoFantasia, isTipo, cpfCnpj, rgIm, cnhIe, email, telefone,
    dataCadastro, elevaEmpresaId, isCliente, isFornecedor, isTransporte, pessoaClassificacaoId, pessoaEnderecoId,
    logradouro, numero, complemento, bairro, cidade, codigoIbge, estado, cep, referencia, pais, codigoIbgePais) VALUES
  (1, 'ANA SILVA', 'ANA', 0, '52998224725', '123456789', '', 'ana@example.com', '11988887777',
    '2024-01-10', 1, 1, 0, 0, 1, 1,
    'RUA DAS FLORES', '100', 'APTO 12', 'CENTRO', 'SAO PAULO', 3550308, 'SP', '01001000', 'PERTO DA PRACA', 'BRASIL', 1058),
  (2, 'MERCADO BOM PRECO LTDA', 'BOM PRECO', 1, '11222333000181', '', '110042490114', 'compras@bompreco.example', '1933334444',
    '2024-02-05', 1, 1, 0, 0, 1, 2,
    'AVENIDA BRASIL', '2500', '', 'JARDIM EUROPA', 'CAMPINAS', 3509502, 'SP', '13010000', '', 'BRASIL', 1058),
  (3, 'CARLOS DEVEDOR', '', 0, '12345678909', '', '', '', '11977776666',
    '2024-03-01', 1, 1, 0, 0, 2, 3,
    'RUA SEM SAIDA', '5', '', 'VILA NOVA', 'SAO PAULO', 3550308, 'SP', '02002000', '', 'BRASIL', 1058),
  (4, 'TRANSPORTES RAPIDO LTDA', 'RAPIDO', 1, '45723174000110', '', '79367862', 'frete@rapido.example', '2122223333',
    '2024-01-20', 1, 0, 1, 1, 1, 4,
    'RUA DO PORTO', '77', '', 'SAUDE', 'RIO DE JANEIRO', 3304557, 'RJ', '20081000', '', 'BRASIL', 1058);

-- client 3 has an instalment 30 days overdue
INSERT INTO contaParcela (contaParcelaUnicoId, pessoaId, dataVencimento) VALUES
  ('1', 3, DATE_SUB(CURDATE(), INTERVAL 30 DAY)),
  ('2', 1, DATE_ADD(CURDATE(), INTERVAL 30 DAY));

INSERT INTO estado (codigoIbgeEstado, sigla, estado) VALUES
  (29, 'BA', 'BAHIA'), (31, 'MG', 'MINAS GERAIS'), (33, 'RJ', 'RIO DE JANEIRO'), (35, 'SP', 'SAO PAULO'),
  (41, 'PR', 'PARANA'), (42, 'SC', 'SANTA CATARINA'), (43, 'RS', 'RIO GRANDE DO SUL');

INSERT INTO intermediadorMarketplace (intermediadorMarketplaceId, cnpj, nomeMarketplace, identificador, isPrincipal) VALUES
  (1, '03007331000141', 'MERCADO LIVRE', 'mercadolivre', 0),
  (2, '11222333000181', 'BOM PRECO DELIVERY', 'bompreco', 0);

-- ---------------------------------------------------------------- products
-- isGrade 2 = variants by column and row; tipoProduto 2 = variant prices; casaDecimal = decimals of the quantity
INSERT INTO produto (produtoId, produto, produtoGrupoId, grupo, produtoMarcaId, marca, unidade, codBarras, referencia,
    ncm, cest, casaDecimal, isGrade, isControleEstoque, isBalanca, isBalancaCheckout, tipoProduto, isKitDesmembrado, isKitOpcao, observacao) VALUES
  (1,    'ARROZ 5KG',               1, 'MERCEARIA',  1, 'TIO JOAO',   'UN', '7891000100103', 'ARZ5',   '10063021', '', 0, 0, 1, 0, 0, 0, 0, 0, NULL),
  (2,    'FEIJAO PRETO 1KG',        1, 'MERCEARIA',  2, 'CAMIL',      'UN', '7891000200100', 'FJP1',   '07133319', '', 0, 0, 1, 0, 0, 0, 0, 0, NULL),
  (3,    'OLEO DE SOJA 900ML',      1, 'MERCEARIA',  3, 'SOYA',       'UN', '7891000300107', 'OLS900', '15079011', '', 0, 0, 1, 0, 0, 0, 0, 0, NULL),
  (4,    'CAFE TORRADO 500G',       1, 'MERCEARIA',  4, 'PILAO',      'UN', '7891000400104', 'CAF500', '09012100', '', 0, 0, 1, 0, 0, 0, 0, 0, 'Em promoção'),
  (5,    'REFRIGERANTE COLA 2L',    2, 'BEBIDAS',    5, 'COLA',       'UN', '7891000500101', 'REF2L',  '22021000', '0300700', 0, 0, 1, 0, 0, 0, 0, 0, 'Caixa com 12: 17891000500014'),
  (6,    'CAMISETA BASICA',         3, 'VESTUARIO',  6, 'BASIC',      'UN', '7891000600108', 'CAM01',  '61091000', '', 0, 2, 1, 0, 0, 2, 0, 0, NULL),
  (7,    'SUCO DE LARANJA 1L',      2, 'BEBIDAS',    7, 'DEL VALLE',  'UN', '7891000700105', 'SUC1L',  '20091200', '', 0, 0, 1, 0, 0, 0, 0, 0, NULL),
  (8,    'CESTA CAFE DA MANHA',     4, 'KITS',       0, '',           'UN', '7891000800102', 'KIT01',  '21069090', '', 0, 0, 0, 0, 0, 0, 1, 1, 'Café + bebida à escolha'),
  (9,    'BANANA PRATA KG',         5, 'HORTIFRUTI', 0, '',           'KG', '7891000900109', 'BAN',    '08039000', '', 3, 0, 0, 0, 1, 0, 0, 0, NULL),
  (10,   'PILHA AA C/2',            6, 'BAZAR',      8, 'DURACELL',   'UN', '7891001000105', 'PIL2',   '85061019', '', 0, 0, 1, 0, 0, 0, 0, 0, 'Sem estoque'),
  (11,   'DIVERSOS',                6, 'BAZAR',      0, '',           'UN', '7891001100102', 'DIV',    '00000000', '', 0, 0, 0, 0, 0, 0, 0, 0, 'Preço informado na venda'),
  (1234, 'QUEIJO MUSSARELA KG',     7, 'FRIOS',      9, 'FRIMESA',    'KG', '1234',          'QJM',    '04061010', '', 3, 0, 0, 1, 0, 0, 0, 0, 'Etiqueta de balança 2 1234 ...');

INSERT INTO produtoBarras (produtoId, codBarras, multiplicador) VALUES
  (1, '7891000100103', 1), (2, '7891000200100', 1), (3, '7891000300107', 1), (4, '7891000400104', 1),
  (5, '7891000500101', 1), (5, '17891000500014', 12),   -- box of 12
  (6, '7891000600108', 1), (7, '7891000700105', 1), (8, '7891000800102', 1), (9, '7891000900109', 1),
  (10, '7891001000105', 1), (11, '7891001100102', 1), (1234, '1234', 1);

-- company 1 prices, stock and taxes (impostos = approximate tax %, CST/CSOSN 102, CFOP 5102)
INSERT INTO produtoempresa (produtoId, elevaEmpresaId, precoCusto, precoVenda, precoPromocao, isPromocao, isPrecoAberto,
    descontoMaximo, quantidade, localizacao, impostoFederal, impostoEstadual, impostoMunicipal, impostoImportado,
    cstCsosnNfce, cstOrigem, cfopNfce, aliquotaIcmsNfce) VALUES
  (1,    1, 18.00, 25.90, 0,     0, 0, 10, 100,   'CORREDOR 1', 4.20, 7.00, 0, 0, '102', 0, '5102', 7),
  (2,    1,  5.50,  8.49, 0,     0, 0, 10, 80,    'CORREDOR 1', 4.20, 7.00, 0, 0, '102', 0, '5102', 7),
  (3,    1,  5.20,  7.99, 0,     0, 0, 10, 60,    'CORREDOR 1', 4.20, 12.00, 0, 0, '102', 0, '5102', 12),
  (4,    1, 11.00, 18.90, 15.90, 1, 0, 10, 50,    'CORREDOR 2', 4.20, 12.00, 0, 0, '102', 0, '5102', 12),
  (5,    1,  5.80,  9.99, 0,     0, 0, 10, 240,   'BEBIDAS',    6.80, 18.00, 0, 0, '102', 0, '5102', 18),
  (6,    1, 15.00, 39.90, 0,     0, 0, 10, 40,    'ROUPAS',     8.50, 18.00, 0, 0, '102', 0, '5102', 18),
  (7,    1,  3.90,  6.50, 0,     0, 0, 10, 30,    'BEBIDAS',    6.80, 18.00, 0, 0, '102', 0, '5102', 18),
  (8,    1, 25.00, 49.90, 0,     0, 0, 10, 20,    'KITS',       4.20, 12.00, 0, 0, '102', 0, '5102', 12),
  (9,    1,  3.50,  6.99, 0,     0, 0, 10, 50,    'HORTIFRUTI', 0,    0,     0, 0, '102', 0, '5102', 0),
  (10,   1,  7.00, 12.90, 0,     0, 0, 10, 0,     'BAZAR',      9.00, 18.00, 0, 0, '102', 0, '5102', 18),
  (11,   1,  0,     0,    0,     0, 1, 0,  0,     '',           4.20, 12.00, 0, 0, '102', 0, '5102', 12),
  (1234, 1, 30.00, 49.90, 0,     0, 0, 10, 20,    'FRIOS',      4.20, 12.00, 0, 0, '102', 0, '5102', 12);

-- variants of the T-shirt: sizes P/M (columns) x colours AZUL/BRANCA (rows)
INSERT INTO produtograde (produtoGradeId, produtoId, coluna, linha, codBarras, ordemColuna, ordemLinha, isAtivo) VALUES
  (1, 6, 'P', 'AZUL',   '7891000600115', 1, 1, 1),
  (2, 6, 'M', 'AZUL',   '7891000600122', 2, 1, 1),
  (3, 6, 'P', 'BRANCA', '7891000600139', 1, 2, 1),
  (4, 6, 'M', 'BRANCA', '7891000600146', 2, 2, 1);
INSERT INTO produtogradeempresa (produtoGradeId, elevaEmpresaId, precoCusto, precoVenda, margemVenda, markupVenda, quantidade) VALUES
  (1, 1, 15.00, 39.90, 62.41, 166.00, 10),
  (2, 1, 15.00, 39.90, 62.41, 166.00, 12),
  (3, 1, 14.00, 34.90, 59.89, 149.29, 8),
  (4, 1, 14.00, 34.90, 59.89, 149.29, 10);

-- stock per stock id (used only when parameter 99, separate stock, is on)
INSERT INTO produtoEstoqueQtd (produtoId, produtoGradeId, produtoEstoqueId, quantidade)
  SELECT produtoId, 0, 1, quantidade FROM produtoempresa WHERE elevaEmpresaId = 1;
INSERT INTO produtoEstoqueQtd (produtoId, produtoGradeId, produtoEstoqueId, quantidade)
  SELECT pg.produtoId, pg.produtoGradeId, 1, pge.quantidade FROM produtograde pg
  INNER JOIN produtogradeempresa pge ON pge.produtoGradeId = pg.produtoGradeId AND pge.elevaEmpresaId = 1;

-- kit 8: fixed part (option 0) = 1 coffee, plus one drink to choose (juice costs 2.00 more)
INSERT INTO produtoKitOpcao (produtoKitOpcaoId, opcao) VALUES (1, 'BEBIDA');
INSERT INTO produtoKit (produtoKitId, produtoPaiId, produtoId, produtoGradeId, produtoKitOpcaoId, quantidade, valorAdicional) VALUES
  (1, 8, 4, 0, 0, 1, 0),
  (2, 8, 5, 0, 1, 1, 0),
  (3, 8, 7, 0, 1, 1, 2.00);

-- price tables: isTipoTabelaPreco 1 = sale price + %, 2 = sale price - %; special: 5 = fixed price
INSERT INTO produtoTabelaPreco (produtoTabelaPrecoId, tabelaPreco, isAtivo, isTipoTabelaPreco, percentualPreco) VALUES
  (1, 'A PRAZO (+10%)', 1, 1, 10),
  (2, 'ATACADO (-5%)',  1, 2, 5);
INSERT INTO produtoTabelaPrecoEspecial (produtoTabelaPrecoEspecialId, produtoTabelaPrecoId, produtoId, isTipoTabelaPreco, percentualPreco) VALUES
  (1, 2, 1, 5, 23.50);   -- rice costs 23.50 in the wholesale table
